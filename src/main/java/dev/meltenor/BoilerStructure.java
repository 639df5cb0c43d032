/*
 * Checks, builds and takes apart a 3×3×3 boiler made of blocks. Each cell is addressed by x, y and
 * z relative to an origin corner and a horizontal facing, through at and part, and material gives
 * the block id each cell requires. anchors lists every origin and facing in which the clicked
 * block could fit. matches, nearObservationWindow and form try those candidates in order. form
 * turns all 27 cells into boiler blocks and stores the replaced states and block entity data in
 * the origin cell. dismantle puts those blocks back, while rupture destroys the cells outright.
 * The mutating flag brackets each rewrite so that dismantle ignores block changes made here.
 */
package dev.meltenor;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Vector3f;

import tc4revival.aspect.LegacyAspect;
import tc4revival.aspect.TCAspects;
import tc4revival.content.CastingWandItem;
import tc4revival.content.InfernalFurnaceBlockEntity;
import tc4revival.content.TCSounds;

import thaumcraft.api.ThaumcraftApiHelper;

public final class BoilerStructure {
    // Set while this class rewrites the structure itself, so the resulting block changes do not trigger a dismantle.
    private static boolean mutating;

    /**
     * Maps a cell to an index from 0 to 26. The centre (1,1,1) gives 1 + 3 + 9 = 13, and (2,1,1)
     * gives 14.
     */
    public static int part(int x, int y, int z) { return x + y * 3 + z * 9; }

    // x runs clockwise of the facing, z runs away from it, y goes up.
    public static BlockPos at(BlockPos origin, Direction facing, int x, int y, int z) {
        return origin.m_5484_(facing.m_122427_(), x).m_5484_(facing.m_122424_(), z).m_6630_(y);
    }

    /**
     * Inverse of at for one cell: returns the origin o for which at(o, facing, x, y, z) == cell.
     */
    public static BlockPos anchor(BlockPos cell, Direction facing, int x, int y, int z) {
        // Because at only moves by signed offsets, negating every offset undoes it.
        return at(cell, facing, -x, -y, -z);
    }

    /**
     * In the middle layer, the centre is the thermal unit and the x = 1 cells on the front and
     * back faces are warded glass. The z = 1 cells on the two sides are alchemical constructs. In
     * the top and bottom layers, the centre is a construct and the edge middles are thaumium.
     * Every corner is nether bricks.
     */
    public static String material(int x, int y, int z) {
        if (y == 1) {
            if (x == 1 && z == 1) return "meltenor:ancient_thermal_unit";
            if (x == 1) return "thaumcraft:warded_glass";
            if (z == 1) return "thaumcraft:alchemical_construct";
        } else {
            if (x == 1 && z == 1) return "thaumcraft:alchemical_construct";
            if (x == 1 || z == 1) return "thaumcraft:thaumium_block";
        }
        return "minecraft:nether_bricks";
    }

    private static String id(BlockState state) {
        return ForgeRegistries.BLOCKS.getKey(state.m_60734_()).toString();
    }

    private record Anchor(BlockPos origin, Direction facing) {}

    /**
     * Returns no candidates if the clicked position fails HeatNetwork.ready. The LinkedHashSet
     * puts a horizontal clicked face first and stops it from being tried twice.
     */
    private static List<Anchor> anchors(Level level, BlockPos ignition, Direction clicked) {
        ArrayList<Anchor> result = new ArrayList<>();
        if (!HeatNetwork.ready(level, ignition)) return result;
        String clickedId = id(level.m_8055_(ignition));
        LinkedHashSet<Direction> directions = new LinkedHashSet<>();
        if (clicked.m_122434_() != Direction.Axis.Y) directions.add(clicked);
        directions.addAll(List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST));
        // There is one candidate for each facing and each non-centre cell whose material accepts
        // the clicked block, so a nether brick click yields many. The centre is skipped, so it can
        // never be the clicked cell.
        for (Direction facing : directions) for (int x = 0; x < 3; x++) for (int y = 0; y < 3; y++) for (int z = 0; z < 3; z++) {
            if (x == 1 && y == 1 && z == 1) continue;
            if (BoilerMaterials.matches(material(x, y, z), clickedId)) result.add(new Anchor(anchor(ignition, facing, x, y, z), facing));
        }
        return result;
    }

    public static boolean canAttempt(Level level, BlockPos ignition, Direction clicked) { return !anchors(level, ignition, clicked).isEmpty(); }

    public static boolean matches(Level level, BlockPos ignition, Direction clicked) {
        for (Anchor anchor : anchors(level, ignition, clicked)) {
            boolean ok = true;
            // The loop conditions stop at the first cell that fails, and the next anchor is tried
            // instead. Unlike anchors, this check includes the centre cell.
            for (int x = 0; x < 3 && ok; x++) for (int y = 0; y < 3 && ok; y++) for (int z = 0; z < 3 && ok; z++) {
                BlockPos pos = at(anchor.origin, anchor.facing, x, y, z);
                ok = HeatNetwork.ready(level, pos) && BoilerMaterials.matches(material(x, y, z), id(level.m_8055_(pos)));
            }
            if (ok) return true;
        }
        return false;
    }

    public static boolean nearObservationWindow(Level level, BlockPos ignition, Direction clicked) {
        for (Anchor anchor : anchors(level, ignition, clicked)) {
            // These are the middle-layer cells on the z = 0 and z = 2 faces, the ones material
            // assigns warded glass.
            BlockPos front = at(anchor.origin, anchor.facing, 1, 1, 0);
            BlockPos rear = at(anchor.origin, anchor.facing, 1, 1, 2);
            if (windowMaterial(level, front) || windowMaterial(level, rear)) return true;
        }
        return false;
    }

    private static boolean windowMaterial(Level level, BlockPos pos) {
        return HeatNetwork.ready(level, pos) && id(level.m_8055_(pos)).equals("thaumcraft:warded_glass");
    }

    /**
     * Treats self's own position as the origin, so a true result needs self to be that corner.
     * Every cell must be a boiler block with the expected part and the same facing.
     */
    public static boolean intact(Level level, HeatEntity self) {
        if (self.master == null) return false;
        Direction facing = self.m_58900_().m_61143_(BoilerBlock.FACING);
        for (int x = 0; x < 3; x++) for (int y = 0; y < 3; y++) for (int z = 0; z < 3; z++) {
            BlockPos pos = at(self.m_58899_(), facing, x, y, z);
            if (!HeatNetwork.ready(level, pos)) return false;
            BlockState state = level.m_8055_(pos);
            if (!state.m_60713_(MelteNor.BOILER.get()) || state.m_61143_(BoilerBlock.PART) != part(x, y, z) || state.m_61143_(BoilerBlock.FACING) != facing) return false;
        }
        return true;
    }

    public static InfernalFurnaceBlockEntity furnace(Level level, HeatEntity self) {
        Direction facing = self.m_58900_().m_61143_(BoilerBlock.FACING);
        // The furnace cell lies in the centre column, two blocks below the bottom layer. Null is
        // returned if that cell is not ready, not an infernal furnace, or not its core.
        BlockPos pos = at(self.m_58899_(), facing, 1, -2, 1);
        if (!HeatNetwork.ready(level, pos)) return null;
        return level.m_7702_(pos) instanceof InfernalFurnaceBlockEntity furnace && furnace.core() ? furnace : null;
    }

    /**
     * Once a candidate passes the scan, this returns true even if a later check refuses it, and no
     * other candidate is tried. It returns false only after every candidate fails the scan. In
     * that case the shortest error list is sent to the player.
     */
    public static boolean form(ServerPlayer player, BlockPos ignition, Direction clicked, ItemStack wand) {
        ServerLevel level = player.m_284548_();
        List<String> errors = null;
        for (Anchor anchor : anchors(level, ignition, clicked)) {
            BlockPos origin = anchor.origin;
            Direction facing = anchor.facing;
            boolean ok = true;
            CompoundTag originals = new CompoundTag();
            ArrayList<String> message = new ArrayList<>();
            for (int x = 0; x < 3; x++) for (int y = 0; y < 3; y++) for (int z = 0; z < 3; z++) {
                BlockPos pos = at(origin, facing, x, y, z);
                // A failing cell uses continue rather than stopping, so the message lists every
                // problem in the candidate.
                if (!HeatNetwork.ready(level, pos) || !level.m_7966_(player, pos) || !player.m_36204_(pos, Direction.UP, wand)) { ok = false; message.add("无法检查或无权限：" + pos.m_123344_()); continue; }
                BlockState state = level.m_8055_(pos);
                boolean ignoredCenter = x == 1 && y == 1 && z == 1;
                if (!BoilerMaterials.matches(material(x, y, z), id(state))) { ok = false; message.add(pos.m_123344_() + "：需要 " + material(x, y, z) + "，实际 " + id(state)); }
                // Containers are refused. Any other block entity's data is saved under "be" plus
                // the part index, except at the centre. The block state is saved under the bare
                // index in either case.
                if (level.m_7702_(pos) instanceof Container) { ok = false; message.add(pos.m_123344_() + "：不能替换有物品栏的容器"); }
                else if (!ignoredCenter && level.m_7702_(pos) != null) originals.m_128365_("be" + part(x, y, z), level.m_7702_(pos).m_187480_());
                originals.m_128365_(Integer.toString(part(x, y, z)), NbtUtils.m_129202_(state));
            }
            // A candidate replaces the kept error list only if it has strictly fewer problems, so
            // ties keep the earliest candidate.
            if (!ok) { if (errors == null || message.size() < errors.size()) errors = message; continue; }

            List<BlockSnapshot> snapshots = new ArrayList<>(27);
            for (int x = 0; x < 3; x++) for (int y = 0; y < 3; y++) for (int z = 0; z < 3; z++) snapshots.add(BlockSnapshot.create(level.m_46472_(), level, at(origin, facing, x, y, z)));
            if (ForgeEventFactory.onMultiBlockPlace(player, snapshots, clicked)) { player.m_5661_(Component.m_237113_("当前位置禁止建造源质暖炉。"), true); return true; }
            if (!player.m_7500_() && !ThaumcraftApiHelper.isResearchComplete(player, "WT_CENTRAL")) { player.m_5661_(Component.m_237113_("需要完成源质暖炉研究。"), true); return true; }
            // The wand cost is only taken after the place event and the research check pass, so a
            // refused attempt spends nothing.
            if (!(wand.m_41720_() instanceof CastingWandItem cost) || !cost.consumeForPlayer(wand, player, Map.of(TCAspects.get(LegacyAspect.AIR), 15000, TCAspects.get(LegacyAspect.FIRE), 15000, TCAspects.get(LegacyAspect.WATER), 15000, TCAspects.get(LegacyAspect.EARTH), 15000, TCAspects.get(LegacyAspect.ORDER), 15000, TCAspects.get(LegacyAspect.ENTROPY), 15000), false, false, true)) { player.m_5661_(Component.m_237113_("成形需要风、火、水、地、秩序、混沌六种灵气各 150 点。"), true); return true; }

            BlockPos coreAt = at(origin, facing, 1, 1, 1);
            // The finally block clears the flag even if placement throws, so later genuine breaks
            // still dismantle.
            mutating = true;
            try {
                for (int x = 0; x < 3; x++) for (int y = 0; y < 3; y++) for (int z = 0; z < 3; z++) {
                    BlockPos pos = at(origin, facing, x, y, z);
                    level.m_7731_(pos, MelteNor.BOILER.get().m_49966_().m_61124_(BoilerBlock.PART, part(x, y, z)).m_61124_(BoilerBlock.FACING, facing), 2);
                    // Every cell records the origin as its master, but only the origin cell keeps
                    // the saved originals. The other cells get an empty tag.
                    if (level.m_7702_(pos) instanceof HeatEntity cell) { cell.master = origin; cell.originals = pos.equals(origin) ? originals : new CompoundTag(); cell.sync(); }
                }
                // This runs in a second pass, only after all 27 cells have been placed.
                for (int x = 0; x < 3; x++) for (int y = 0; y < 3; y++) for (int z = 0; z < 3; z++) level.m_46672_(at(origin, facing, x, y, z), MelteNor.BOILER.get());
            } finally { mutating = false; }
            for (int x = 0; x < 3; x++) for (int y = 0; y < 3; y++) for (int z = 0; z < 3; z++) level.m_7696_(at(origin, facing, x, y, z), MelteNor.BOILER.get(), 1, 4);
            level.m_5594_(null, ignition, TCSounds.WAND.get(), SoundSource.BLOCKS, 1f, 1f);
            int energy = TCAspects.get(LegacyAspect.ENERGY).color();
            // Splits the packed RGB colour into 0 to 1 channels. For example, 0xFF8000 gives red
            // 1.0, green 128 / 255 ≈ 0.5 and blue 0.
            level.m_8767_(new DustParticleOptions(new Vector3f(((energy >> 16) & 255) / 255f, ((energy >> 8) & 255) / 255f, (energy & 255) / 255f), 1), coreAt.m_123341_() + .5, coreAt.m_123342_() + .55, coreAt.m_123343_() + .5, 36, .35, .30, .35, .035);
            HeatNetwork.changed(level);
            return true;
        }
        if (errors != null) player.m_213846_(Component.m_237113_(String.join("\n", errors)));
        return false;
    }

    /**
     * Does nothing while mutating is set, or when segment has no master or the master cell is not
     * a ready HeatEntity. The originals are copied before any blocks change.
     */
    public static void dismantle(Level level, BlockPos segment, BlockPos broken) {
        if (mutating || !(level.m_7702_(segment) instanceof HeatEntity self) || self.master == null || !HeatNetwork.ready(level, self.master) || !(level.m_7702_(self.master) instanceof HeatEntity core)) return;
        int energy = core.energy;
        BlockPos origin = self.master;
        Direction facing = core.m_58900_().m_61143_(BoilerBlock.FACING);
        CompoundTag originals = core.originals.m_6426_();
        // Only the bottom-layer cells are required to be ready. If any is not, nothing changes and
        // the energy is kept.
        for (int x = 0; x < 3; x++) for (int z = 0; z < 3; z++) if (!HeatNetwork.ready(level, at(origin, facing, x, 0, z))) return;
        // Energy is zeroed on the core before restoring and is spilled once afterward from the
        // local copy.
        core.energy = 0;
        core.sync();
        mutating = true;
        try {
            for (int x = 0; x < 3; x++) for (int y = 0; y < 3; y++) for (int z = 0; z < 3; z++) {
                BlockPos pos = at(origin, facing, x, y, z);
                // The broken cell and cells that are no longer boiler blocks are left as they are.
                // Cells with no saved state are skipped as well.
                if (pos.equals(broken) || !level.m_8055_(pos).m_60713_(MelteNor.BOILER.get())) continue;
                String key = Integer.toString(part(x, y, z));
                if (!originals.m_128441_(key)) continue;
                level.m_7731_(pos, NbtUtils.m_247651_(level.m_246945_(Registries.f_256747_), originals.m_128469_(key)), 3);
                if (originals.m_128441_("be" + key) && level.m_7702_(pos) != null) { level.m_7702_(pos).m_142466_(originals.m_128469_("be" + key)); level.m_7702_(pos).m_6596_(); }
            }
        } finally { mutating = false; }
        if (energy > 0) BoilerFuel.spill(level, at(origin, facing, 1, 1, 1), energy);
        HeatNetwork.changed(level);
    }

    public static void rupture(ServerLevel level, HeatEntity self) {
        BlockPos origin = self.m_58899_();
        Direction facing = self.m_58900_().m_61143_(BoilerBlock.FACING);
        BlockPos core = at(origin, facing, 1, 1, 1);
        // The catastrophe always gets at least 64, even from an empty boiler.
        int energy = Math.max(64, self.energy);
        mutating = true;
        try {
            // Treats self's position as the origin, so this must be called on the corner cell.
            for (int x = 0; x < 3; x++) for (int y = 0; y < 3; y++) for (int z = 0; z < 3; z++) level.m_7471_(at(origin, facing, x, y, z), false);
        } finally { mutating = false; }
        HeatNetwork.changed(level);
        BoilerFuel.catastrophe(level, core, energy);
    }

    // Only the middle blocks of the side faces, the top and the bottom expose a connection on their outer side.
    public static boolean port(BlockState state, Direction side) {
        int part = state.m_61143_(BoilerBlock.PART);
        Direction facing = state.m_61143_(BoilerBlock.FACING);
        // Part 12 is (0,1,1) and 14 is (2,1,1), the side middles facing outward on their own side.
        // Part 16 is (1,2,1), the top centre, and 10 is (1,0,1), the bottom centre.
        return part == 12 && side == facing.m_122428_() || part == 14 && side == facing.m_122427_() || part == 16 && side == Direction.UP || part == 10 && side == Direction.DOWN;
    }
}
