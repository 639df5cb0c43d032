// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext: what saving and loading pieces needs.
package net.minecraft.world.level.levelgen.structure.pieces;

import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * Carries only the template manager, while the game's context also carries the resource manager
 * and the registry access.
 */
public record StructurePieceSerializationContext(StructureTemplateManager structureTemplateManager) {}
