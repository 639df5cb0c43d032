// Stand-in for Forge's net.minecraftforge.client.model.geometry.UnbakedGeometryHelper: only what the mod calls.
package net.minecraftforge.client.model.geometry;

import java.util.List;
import java.util.function.Function;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.BlockElement;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.Material;
import net.minecraft.client.resources.model.ModelState;
import net.minecraft.resources.ResourceLocation;

/**
 * Both methods ignore their arguments and return empty lists, where Forge builds item elements
 * from the sprite's pixels and bakes them into quads.
 */
public class UnbakedGeometryHelper {
    public static List<BlockElement> createUnbakedItemElements(int tintIndex, SpriteContents sprite) { return List.of(); }
    public static List<BakedQuad> bakeElements(List<BlockElement> elements, Function<Material, TextureAtlasSprite> sprites, ModelState state, ResourceLocation name) { return List.of(); }
}
