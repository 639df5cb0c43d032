// Stand-in for Minecraft's net.minecraft.client.resources.model.ModelManager: only what the mod calls.
package net.minecraft.client.resources.model;

import java.util.List;
import java.util.Map;
import java.util.HashMap;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public class ModelManager {
    private final TextureManager textures;
    private final Map<ResourceLocation, BakedModel> models = new HashMap<>();
    private final BakedModel missing = new BakedModel() {
        // Missing models have no quads here, unlike Minecraft's textured cube.
        @Override public List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random) { return List.of(); }
        @Override public ItemOverrides m_7343_() { return ItemOverrides.f_111734_; }
        @Override public TextureAtlasSprite m_6160_() { return m_119428_(TextureAtlas.f_118259_).m_118316_(new ResourceLocation("missingno")); }
    };
    public ModelManager(TextureManager textures) { this.textures = textures; }
    public Map<ResourceLocation, BakedModel> models() { return models; }
    public BakedModel getModel(ResourceLocation id) { return models.getOrDefault(id, missing); }
    public TextureAtlas m_119428_(ResourceLocation location) {
        AbstractTexture t = textures.m_118506_(location);
        // Creates and registers an atlas on first request, replacing any non-atlas texture at that
        // id.
        if (t instanceof TextureAtlas atlas) return atlas;
        TextureAtlas atlas = new TextureAtlas();
        textures.m_118495_(location, atlas);
        return atlas;
    }
}
