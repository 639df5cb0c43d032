// Stand-in for Minecraft's net.minecraft.client.renderer.texture.atlas.SpriteSource: only what the mod calls.
package net.minecraft.client.renderer.texture.atlas;

import java.util.function.Supplier;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public interface SpriteSource {
    void m_260891_(ResourceManager manager, Output output);
    SpriteSourceType m_260850_();

    interface Output {
        void m_260840_(ResourceLocation id, SpriteSupplier supplier);
    }

    interface SpriteSupplier extends Supplier<SpriteContents> {
    }
}
