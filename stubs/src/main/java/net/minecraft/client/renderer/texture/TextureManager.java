// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureManager: only what the mod calls.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();
    private final Map<String, Integer> prefixes = new HashMap<>();
    public void m_118495_(ResourceLocation id, AbstractTexture texture) { textures.put(id, texture); }
    /**
     * Unknown ids give null; Minecraft loads and registers a simple texture instead.
     */
    public AbstractTexture m_118506_(ResourceLocation id) { return textures.get(id); }
    public ResourceLocation m_118490_(String prefix, DynamicTexture texture) {
        int n = prefixes.merge(prefix, 1, Integer::sum);
        ResourceLocation id = new ResourceLocation(String.format("dynamic/%s_%d", prefix, n));
        m_118495_(id, texture);
        return id;
    }
}
