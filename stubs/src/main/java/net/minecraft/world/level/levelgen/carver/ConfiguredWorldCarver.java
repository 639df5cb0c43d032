// Stand-in for Minecraft's net.minecraft.world.level.levelgen.carver.ConfiguredWorldCarver: a carver with its config.
package net.minecraft.world.level.levelgen.carver;

import com.mojang.serialization.Codec;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.WorldgenCodecs;

public record ConfiguredWorldCarver<WC extends CarverConfiguration>(WorldCarver<WC> worldCarver, WC config) {
    /**
     * Accepts only an id string, unlike the game's codec, which also takes an inline carver
     * definition.
     */
    public static final Codec<Holder<ConfiguredWorldCarver<?>>> f_64847_ = WorldgenCodecs.holder(Registries.f_256799_);
}
