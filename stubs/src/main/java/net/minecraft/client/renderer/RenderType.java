// Stand-in for Minecraft's net.minecraft.client.renderer.RenderType: only what the mod calls.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private static final Map<String, RenderType> TYPES = new HashMap<>();
    private final String name;
    private RenderType(String name) { this.name = name; }
    /**
     * Instances carry only a name, cached per factory and texture, so equal arguments give the
     * same object; no render state is set up as in Minecraft.
     */
    private static RenderType of(String kind, ResourceLocation texture) { return TYPES.computeIfAbsent(texture == null ? kind : kind + ":" + texture, RenderType::new); }
    public static RenderType m_110466_() { return of("m_110466_", null); }
    public static RenderType m_110502_() { return of("m_110502_", null); }
    public static RenderType m_110446_(ResourceLocation texture) { return of("m_110446_", texture); }
    public static RenderType m_110452_(ResourceLocation texture) { return of("m_110452_", texture); }
    public static RenderType m_110458_(ResourceLocation texture) { return of("m_110458_", texture); }
    public static RenderType m_110470_(ResourceLocation texture) { return of("m_110470_", texture); }
    public static RenderType m_110473_(ResourceLocation texture) { return of("m_110473_", texture); }
    public static RenderType m_110488_(ResourceLocation texture) { return of("m_110488_", texture); }
    public static RenderType m_110491_(ResourceLocation texture) { return of("m_110491_", texture); }
    public static RenderType m_110497_(ResourceLocation texture) { return of("m_110497_", texture); }
    @Override public String toString() { return name; }
}
