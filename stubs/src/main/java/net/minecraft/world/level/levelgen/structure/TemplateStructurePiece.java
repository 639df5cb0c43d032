// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.TemplateStructurePiece: a piece placed from a template, with its data markers.
package net.minecraft.world.level.levelgen.structure;

import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class TemplateStructurePiece extends StructurePiece {
    protected final String templateName;
    protected final StructureTemplate template;
    protected final StructurePlaceSettings placeSettings;
    protected final BlockPos templatePosition;

    public TemplateStructurePiece(StructurePieceType type, int genDepth, StructureTemplateManager manager, ResourceLocation id, String name, StructurePlaceSettings settings, BlockPos pos) {
        this(type, genDepth, manager.getOrCreate(id), name, settings, pos);
    }
    private TemplateStructurePiece(StructurePieceType type, int genDepth, StructureTemplate template, String name, StructurePlaceSettings settings, BlockPos pos) {
        super(type, genDepth, template.boundingBox(settings, pos));
        this.template = template; this.templateName = name; this.placeSettings = settings; this.templatePosition = pos;
    }
    public TemplateStructurePiece(StructurePieceType type, CompoundTag tag, StructureTemplateManager manager, Function<ResourceLocation, StructurePlaceSettings> settings) {
        super(type, tag);
        templateName = tag.m_128461_("Template");
        templatePosition = new BlockPos(tag.m_128451_("TPX"), tag.m_128451_("TPY"), tag.m_128451_("TPZ"));
        ResourceLocation id = new ResourceLocation(templateName);
        template = manager.getOrCreate(id);
        placeSettings = settings.apply(id);
        boundingBox = template.boundingBox(placeSettings, templatePosition);
    }
    @Override protected void m_183620_(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.m_128405_("TPX", templatePosition.m_123341_());
        tag.m_128405_("TPY", templatePosition.m_123342_());
        tag.m_128405_("TPZ", templatePosition.m_123343_());
        tag.m_128359_("Template", templateName);
    }
    protected abstract void m_213704_(String marker, BlockPos pos, ServerLevelAccessor level, RandomSource random, BoundingBox box);
    @Override public void m_213694_(WorldGenLevel level, StructureManager structures, ChunkGenerator generator, RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pos) {
        placeSettings.setBoundingBox(chunkBox);
        template.m_230328_(level, templatePosition, pos, placeSettings, random, 2);
        // Markers are handled here whether or not the template was placed, while the game's piece
        // handles them only after the template reports that it was placed.
        template.dataMarkers(templatePosition, placeSettings).forEach((at, marker) -> { if (chunkBox.m_71051_(at)) m_213704_(marker, at, level, random, chunkBox); });
    }
}
