// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool: a named pool of jigsaw templates.
package net.minecraft.world.level.levelgen.structure.pools;

/**
 * Holds no templates, unlike the game's pool.
 */
public class StructureTemplatePool {}
