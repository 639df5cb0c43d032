/*
 * Builds one institute room from a named template, placed with the stored rotation, no mirroring
 * and a block-ignore processor. The rotation and data string must survive saving, so the build
 * constructor and the tag constructor both end with the same two fields, and the save method
 * writes the keys the tag constructor reads. While the template is placed, each data marker's spec
 * string is split on colons. Its first part picks a placer, and the rest are that placer's
 * arguments. Placers that set a facing turn it by the room's rotation so wall blocks follow the
 * room.
 */
package dev.meltenor.institute;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockIgnoreProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * One room of the institute, placed from a template. Its rotation and a data string are saved with the
 * piece, and the template's data markers are turned into blocks in {@link #m_213704_}.
 */
public class InstitutePiece extends TemplateStructurePiece {

    private final Rotation rotation;
    private final String data;

    /**
     * The room name serves both as the template id and, in string form, as the template name
     * stored with the piece; generation depth is fixed at 0.
     */
    InstitutePiece(StructureTemplateManager manager, String room, BlockPos pos, Rotation rotation, String data) {
        super(Institute.ROOM_PIECE, 0, manager, Institute.id(room), Institute.id(room).toString(),
            settings(rotation), pos);
        this.rotation = rotation;
        this.data = data;
    }

    public InstitutePiece(StructureTemplateManager manager, CompoundTag tag) {
        // The settings lambda reads the rotation from the same tag, so the template and the
        // rotation field always agree after loading.
        super(Institute.ROOM_PIECE, tag, manager, id -> settings(rotationOf(tag)));
        this.rotation = rotationOf(tag);
        this.data = tag.m_128461_("Data");
    }

    /**
     * Any "Rot" value that is not a Rotation constant name makes valueOf throw, and the piece
     * falls back to no rotation.
     */
    private static Rotation rotationOf(CompoundTag tag) {
        try {
            return Rotation.valueOf(tag.m_128461_("Rot"));
        } catch (IllegalArgumentException e) {
            return Rotation.NONE;
        }
    }

    private static StructurePlaceSettings settings(Rotation rotation) {
        return new StructurePlaceSettings()
            .m_74379_(rotation)
            .m_74377_(Mirror.NONE)
            .m_74383_(BlockIgnoreProcessor.f_74046_);
    }

    @Override
    protected void m_183620_(StructurePieceSerializationContext context, CompoundTag tag) {
        super.m_183620_(context, tag);
        // Stored as the enum name so that rotationOf can turn it back with valueOf.
        tag.m_128359_("Rot", this.rotation.name());
        tag.m_128359_("Data", this.data);
    }

    /**
     * When Thaumcraft has no block under this path, Blocks.f_50016_ is returned instead; placeNode
     * compares against it to tell whether the block exists.
     */
    private static Block tc(String path) {
        var block = ForgeRegistries.BLOCKS
            .getValue(new ResourceLocation("thaumcraft", path));
        return block == null ? Blocks.f_50016_ : block;
    }

    @Override
    protected void m_213704_(String spec, BlockPos pos, ServerLevelAccessor level,
            RandomSource rng, BoundingBox box) {
        // For example, "pillar:1:-1" calls placePillar with x=1 and z=-1, and "mob" alone gives an
        // empty kind. Pillar and dial markers need their numeric parts: a missing part or a
        // non-number throws.
        var parts = spec.split(":");
        switch (parts[0]) {
            case "clue" -> placeClue(pos, level);
            case "mob" -> placeMob(pos, level, parts.length > 1 ? parts[1] : "");
            case "pillar" -> placePillar(pos, level, Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
            case "altar" -> placeAltar(pos, level, rng);
            case "node" -> placeNode(pos, level, rng);
            case "dial" -> placeDial(pos, level, Integer.parseInt(parts[1]), Direction.m_122402_(parts[2]));
            default -> level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
        }
    }

    private void placeClue(BlockPos pos, ServerLevelAccessor level) {
        int ring = 0, rune = 6;
        // For data "clue=2:4" the tablet gets ring 2 and rune 4. Without a colon in the value,
        // ring 0 and rune 6 are kept.
        String value = data.startsWith("clue=") ? data.substring(5) : "";
        if (value.contains(":")) {
            var halves = value.split(":");
            ring = Integer.parseInt(halves[0]);
            rune = Integer.parseInt(halves[1]);
        }
        // The tablet faces north in the template and turns with the room.
        level.m_7731_(pos, Institute.RUNE_TABLET.m_49966_()
            .m_61124_(WallPlateBlock.FACING, rotation.m_55954_(Direction.NORTH))
            .m_61124_(RuneTabletBlock.RUNE, rune)
            .m_61124_(RuneTabletBlock.RING, ring), 2);
    }

    /**
     * Marker kinds mapped to entity ids; placeMob gives the dormant spawn an empty id for any kind
     * not listed here.
     */
    private static final Map<String, String> MOBS = Map.of(
        "knight", "thaumcraft:cultist_knight",
        "cleric", "thaumcraft:cultist_cleric",
        "guardian", "thaumcraft:eldritch_guardian",
        "tentacle", "thaumcraft:taintacle_small",
        "spore", "thaumcraft:taint_spore");

    private static void placeMob(BlockPos pos, ServerLevelAccessor level, String kind) {
        level.m_7731_(pos, Institute.DORMANT_SPAWN.m_49966_(), 2);
        if (level.m_7702_(pos) instanceof DormantSpawnBlockEntity spawn)
            spawn.setEntity(MOBS.getOrDefault(kind, ""));
    }

    private static void placeNode(BlockPos pos, ServerLevelAccessor level, RandomSource rng) {
        // A node is placed three times in four when the block exists, carrying tainted aspects
        // written straight into its block entity data.
        Block blockNode = tc("aura_node");
        // m_188501_ returns a float in [0, 1), so the node is skipped whenever it exceeds 0.75.
        if (blockNode == Blocks.f_50016_ || rng.m_188501_() > .75f) {
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
            return;
        }
        level.m_7731_(pos, blockNode.m_49966_(), 2);
        var tile = level.m_7702_(pos);
        if (tile != null) {
            var tag = tile.m_187482_();
            tag.m_128344_("type", (byte) 3);
            var aspects = new ListTag();
            String[] keys = {"vitium", "perditio", "tenebrae"};
            // Amounts fall in 30..45, 16..27 and 8..17 respectively.
            int[] amounts = {30 + rng.m_188503_(16), 16 + rng.m_188503_(12), 8 + rng.m_188503_(10)};
            for (int i = 0; i < keys.length; i++) {
                var a = new CompoundTag();
                a.m_128359_("key", keys[i]);
                a.m_128405_("amount", amounts[i]);
                aspects.add(a);
            }
            tag.m_128365_("Aspects", aspects);
            tag.m_128365_("AspectsBase", aspects.m_6426_());
            // The edited tag is loaded back into the block entity and then marked changed, so the
            // new values take effect and are saved.
            tile.m_142466_(tag);
            tile.m_6596_();
        }
    }

    private void placePillar(BlockPos pos, ServerLevelAccessor level, int x, int z) {
        // The pillar's orientation is derived from its offset, turned with the room.
        var rotated = new BlockPos(x, 0, z).m_7954_(rotation);
        level.m_7731_(pos, tc("infusion_pillar").m_49966_(), 2);
        var tile = level.m_7702_(pos);
        if (tile != null) {
            var tag = tile.m_187482_();
            // Integer division maps z=-1 and z=0 to 0 and z=1 to 1. With no rotation, (-1,0) gives
            // 2, (0,-1) gives 3, (1,0) gives 4 and (0,1) also gives 4.
            tag.m_128344_("orientation",
                (byte) (2 + (rotated.m_123341_() + 1) + (rotated.m_123343_() + 1) / 2));
            tile.m_142466_(tag);
            tile.m_6596_();
        }
    }

    private static void placeAltar(BlockPos pos, ServerLevelAccessor level, RandomSource rng) {
        level.m_7731_(pos, tc("arcane_pedestal").m_49966_(), 2);
        // One time in five an infusion matrix goes one block above the pedestal.
        if (rng.m_188501_() < .2f)
            level.m_7731_(pos.m_7494_(), tc("infusion_matrix").m_49966_(), 2);
    }

    private void placeDial(BlockPos pos, ServerLevelAccessor level, int ring, Direction anchor) {
        // Same orientation rule as the tablets: the anchor turns with the room, north when missing.
        level.m_7731_(pos, Institute.RUNE_DIAL.m_49966_()
            .m_61124_(WallPlateBlock.FACING, rotation.m_55954_(anchor == null ? Direction.NORTH : anchor))
            .m_61124_(RuneDialBlock.RING, ring), 2);
        // "pw=" holds one power value per ring, comma separated; a ring without one gets 0.
        int power = 0;
        // Rings are one-based here. With "pw=3,0,5", ring 3 reads 5 and ring 4 is past the list,
        // so it keeps 0.
        if (data.startsWith("pw=")) {
            var slots = data.substring(3).split(",");
            if (ring - 1 < slots.length)
                power = Integer.parseInt(slots[ring - 1]);
        }
        if (level.m_7702_(pos) instanceof RuneDialBlockEntity dial)
            dial.configure(power);
    }
}
