// Stand-in for Minecraft's net.minecraft.client.renderer.ShaderInstance: only what the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance {
    private final Map<String, Uniform> uniforms = new HashMap<>();
    public ShaderInstance(ResourceProvider provider, ResourceLocation id, VertexFormat format) throws IOException {}
    /**
     * Unknown names get a new Uniform, where Minecraft returns null.
     */
    public Uniform m_173356_(String name) { return uniforms.computeIfAbsent(name, n -> new Uniform()); }
    public Uniform getUniform(String name) { return m_173356_(name); }
}
