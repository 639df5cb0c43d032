// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.StructureType: a structure kind, given by its codec.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;

@FunctionalInterface
public interface StructureType<S extends Structure> {
    Codec<S> codec();
}
