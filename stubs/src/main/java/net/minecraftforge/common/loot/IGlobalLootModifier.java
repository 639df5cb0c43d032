// Stand-in for Forge's net.minecraftforge.common.loot.IGlobalLootModifier: only what the mod calls.
package net.minecraftforge.common.loot;

import com.mojang.serialization.Codec;

public interface IGlobalLootModifier {
    Codec<? extends IGlobalLootModifier> codec();
}
