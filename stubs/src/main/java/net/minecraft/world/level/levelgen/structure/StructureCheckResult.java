// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.StructureCheckResult: only what the mod names, plus the undecided answer.
package net.minecraft.world.level.levelgen.structure;

public enum StructureCheckResult { START_PRESENT, START_NOT_PRESENT, CHUNK_LOAD_NEEDED }
