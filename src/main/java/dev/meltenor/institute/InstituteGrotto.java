package dev.meltenor.institute;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraftforge.registries.ForgeRegistries;

public class InstituteGrotto extends StructurePiece {

    public record Plan(int sx, int sz, int gx, int gz, int lx, int lz, boolean sinkhole, long seed) {}

    public static Plan plan(ChunkPos c) {
        // Seeded from the chunk alone, so the same chunk always yields the same plan.
        Random r = new Random(c.m_45588_() * -7046029254386353131L ^ 0x5eedL);
        int sx = c.m_45604_() + 8;
        int sz = c.m_45605_() + 2;

        // The gate lies 11 blocks north of the start point.
        int gx = sx, gz = sz - 11;

        // The descent's foot lies north of the gate, at an angle of up to 70 degrees either side.
        double angle = Math.toRadians(-70 + r.nextInt(141));
        // Gives 32 to 48 blocks. The minimum keeps the foot away from the gate, so the passage
        // length used in layout is never zero.
        int throat = 32 + r.nextInt(17); // distance from the gate to the descent's foot
        // An angle of 0 puts the foot straight north. For example, 30 degrees with a throat of 40
        // gives lx = gx + 20 and lz = gz - 35.
        int lx = gx + (int) Math.round(Math.sin(angle) * throat);
        int lz = gz - (int) Math.round(Math.cos(angle) * throat);

        // The draw order (angle, throat, sink flag, seed) fixes every plan. Reordering or adding a
        // draw changes the plan of every chunk.
        return new Plan(sx, sz, gx, gz, lx, lz, r.nextBoolean(), r.nextLong());
    }

    private final Plan plan;
    private final int floor, mouth;
    private final List<int[]> blobs = new ArrayList<>(); // { x, centreY, z, radius x10 }

    InstituteGrotto(Plan plan, int floor, int mouth, int unused) {
        super(Institute.GROTTO_PIECE, 0, bounds(plan, floor, mouth));
        this.plan = plan;
        this.floor = floor;
        this.mouth = mouth;
        // The rooms are not saved. They are rebuilt here from the plan and floor, so layout must
        // draw its random numbers in the same order every time, or a reloaded piece carves
        // differently.
        layout();
    }

    public InstituteGrotto(CompoundTag tag) {
        super(Institute.GROTTO_PIECE, tag);
        // The keys must match those written in m_183620_.
        this.plan = new Plan(tag.m_128451_("SX"), tag.m_128451_("SZ"),
                tag.m_128451_("GX"), tag.m_128451_("GZ"),
                tag.m_128451_("LX"), tag.m_128451_("LZ"),
                tag.m_128471_("Sink"), tag.m_128454_("Seed"));
        this.floor = tag.m_128451_("Floor");
        this.mouth = tag.m_128451_("Mouth");
        layout();
    }

    @Override
    protected void m_183620_(StructurePieceSerializationContext ctx, CompoundTag tag) {
        tag.m_128405_("SX", plan.sx());
        tag.m_128405_("SZ", plan.sz());
        tag.m_128405_("GX", plan.gx());
        tag.m_128405_("GZ", plan.gz());
        tag.m_128405_("LX", plan.lx());
        tag.m_128405_("LZ", plan.lz());
        tag.m_128379_("Sink", plan.sinkhole());
        tag.m_128356_("Seed", plan.seed());
        tag.m_128405_("Floor", floor);
        tag.m_128405_("Mouth", mouth);
    }

    /**
     * The 14-block margin covers the rooms. Passage rooms sit at most 6 blocks off the line with a
     * reach of 5, and the end rooms reach 7. Vertically, floor - 3 is the lowest sinkhole support
     * and mouth + 6 is the stairway landing roof.
     */
    private static BoundingBox bounds(Plan plan, int floor, int mouth) {
        // The cavern spans both entrances.
        int minX = Math.min(plan.gx(), plan.lx()) - 14, maxX = Math.max(plan.gx(), plan.lx()) + 14;
        int minZ = Math.min(plan.gz(), plan.lz()) - 14, maxZ = Math.max(plan.sz(), Math.max(plan.gz(), plan.lz())) + 2;
        int minY = floor - 3, maxY = Math.max(floor + 8, mouth + 6);
        return new BoundingBox(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /** A wandering passage of rooms from the descent's foot to the gate, followed by two
     *  larger rooms at the foot and at the gate. Everything derives from the plan's seed. */
    private void layout() {
        blobs.clear();
        Random r = new Random(plan.seed());
        double ax = plan.lx(), az = plan.lz(), bx = plan.gx(), bz = plan.gz();
        double bulge = 0;

        // The passage is never zero length, so t and the division by len are defined. For example,
        // a distance of 40 gives 16 segments and 17 rooms.
        int segments = (int) Math.ceil(Math.hypot(bx - ax, bz - az) / 2.5);
        for (int i = 0; i <= segments; i++) {
            double t = (double) i / segments;
            // The sideways offset is a damped random walk, clamped to six blocks either side.
            bulge = (bulge + (r.nextDouble() - 0.5) * 1.6) * 0.92;
            bulge = Math.max(-6, Math.min(6, bulge));
            // Gives 30 to 45, a radius of 3.0 to 4.5 blocks.
            int rad = 30 + r.nextInt(16); // radius x10

            double len = Math.hypot(bx - ax, bz - az);
            // (-dz, dx) / len is the unit perpendicular. sin(PI t) is zero at both ends, so the
            // first and last rooms sit exactly on the foot and the gate.
            double px = ax + (bx - ax) * t + (-(bz - az) / len) * bulge * Math.sin(Math.PI * t);
            double pz = az + (bz - az) * t + ((bx - ax) / len) * bulge * Math.sin(Math.PI * t);
            blobs.add(new int[] { (int) Math.round(px), floor + 2, (int) Math.round(pz), rad });
        }

        // Larger rooms at the descent's foot and at the gate.
        blobs.add(new int[] { plan.lx(), floor + 2, plan.lz(), 55 });
        // These two must stay last. decorate treats the final two entries as the end rooms and
        // skips them.
        blobs.add(new int[] { plan.gx(), floor + 2, plan.gz(), 65 });
    }

    private static BlockState tc(String path, BlockState fallback) {
        Block b = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("thaumcraft", path));
        // A missing id can come back as air rather than null, so both get the fallback.
        return b == null || b == Blocks.f_50016_ ? fallback : b.m_49966_();
    }

    private static void set(WorldGenLevel level, BoundingBox box, BlockPos pos, BlockState state) {
        // Flag 2 sends the change to clients without neighbour updates.
        if (box.m_71051_(pos)) level.m_7731_(pos, state, 2);
    }

    // Bedrock and blocks with block entities are never overwritten.
    private static boolean keep(BlockState state) {
        return state.m_60713_(Blocks.f_50752_) || state.m_155947_();
    }

    @Override
    public void m_213694_(WorldGenLevel level, StructureManager sm, ChunkGenerator gen,
                          RandomSource random, BoundingBox box, ChunkPos c, BlockPos pos) {

        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        BlockState air = Blocks.f_50016_.m_49966_();

        // ===== Carve the passage. Rooms are flattened spheres cut from the floor upwards,
        // and each room gets a patterned floor layer beneath it. =====
        for (int[] b : blobs) {
            double rx = b[3] / 10.0;
            int reach = (int) Math.ceil(rx);
            for (int ax = -reach; ax <= reach; ax++)
                for (int az = -reach; az <= reach; az++) {
                    int px = b[0] + ax, pz = b[2] + az;
                    // Columns outside the box are skipped early; height is still checked by set.
                    if (px < box.m_162395_() || px > box.m_162399_()) continue;
                    if (pz < box.m_162398_() || pz > box.m_162401_()) continue;
                    // Starting at floor rather than below the centre at floor + 2 cuts off the
                    // lower part of the sphere and leaves a flat floor.
                    for (int py = floor; py <= b[1] + reach; py++) {
                        // The 1.6 weight flattens the room. For example, rx 4.0 reaches about 3.2
                        // blocks above the centre, up to floor + 5.
                        if (Math.sqrt(ax * ax + az * az + (py - b[1]) * (py - b[1]) * 1.6) > rx) continue;
                        mp.m_122178_(px, py, pz);
                        if (!keep(level.m_8055_(mp))) set(level, box, mp, air);
                    }
                    // Floor layer one block below the room, mixed by a position hash.
                    mp.m_122178_(px, floor - 1, pz);
                    if (Math.hypot(ax, az) <= rx && box.m_71051_(mp) && !keep(level.m_8055_(mp))) {
                        // The choice depends only on position, so overlapping rooms and
                        // neighbouring chunks agree. The split is 1/7, 1/7, 5/7. For example, px =
                        // 1, pz = 1 gives 48 mod 7 = 6, the third block.
                        int m = Math.floorMod(px * 31 + pz * 17, 7);
                        level.m_7731_(mp, m == 0 ? Blocks.f_152496_.m_49966_()
                                : m == 1 ? Blocks.f_49994_.m_49966_() : Blocks.f_152550_.m_49966_(), 2);
                    }
                }
        }

        // Carving comes first so decorate finds open spots. The gate runs last, so its arch and
        // porch override.
        decorate(level, box, mp);
        descent(level, box, mp);
        gate(level, box, mp);
    }

    /** Scatters tainted glowcaps and other floor clutter through the passage rooms, and places
     *  a loot container in the middle room. */
    private void decorate(WorldGenLevel level, BoundingBox box, BlockPos.MutableBlockPos mp) {
        // Built fresh from the seed, with the xor keeping these draws apart from layout's
        // sequence.
        Random r = new Random(plan.seed() ^ 0xdecaL);
        BlockState taintCap = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("meltenor",
                "tainted_glowcap")).m_49966_();
        for (int i = 0; i < blobs.size() - 2; i++) {
            int[] b = blobs.get(i);
            int px = b[0] + r.nextInt(5) - 2, pz = b[2] + r.nextInt(5) - 2;
            mp.m_122178_(px, floor, pz);
            if (!box.m_71051_(mp) || !level.m_8055_(mp).m_60795_()) continue;
            if (!level.m_8055_(mp.m_7495_()).m_280296_()) continue;
            // 0 to 3 places a glowcap (40%). 4, 5 and 6 place one block each (10% each). 7 to 9
            // place nothing.
            int pick = r.nextInt(10);
            if (pick < 4) level.m_7731_(mp, taintCap, 2);
            else if (pick < 5) level.m_7731_(mp, Blocks.f_50184_.m_49966_()
                    .m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.X), 2);
            else if (pick < 6) level.m_7731_(mp, Blocks.f_152553_.m_49966_(), 2);
            else if (pick < 7) level.m_7731_(mp, Blocks.f_50033_.m_49966_(), 2);
        }

        // loot container in the middle passage room
        int[] middleRoom = blobs.get(Math.max(0, (blobs.size() - 2) / 2));
        // Index (size - 2) / 2 is the middle passage room. With 17 passage rooms it is 8.
        mp.m_122178_(middleRoom[0], floor, middleRoom[2]);
        if (box.m_71051_(mp) && level.m_8055_(mp).m_60795_()) {
            level.m_7731_(mp, Blocks.f_50618_.m_49966_(), 2);
            if (level.m_7702_(mp) instanceof RandomizableContainerBlockEntity c) {
                // Loot is seeded with the plan seed, not the call's random.
                c.m_59626_(new ResourceLocation("meltenor", "chests/ruins/quarantine"), plan.seed());
            }
        }
    }

    /** The way down from the surface to the passage. Sinkhole: helical stairs around a funnel
     *  shaft. Otherwise: a stairway winding around a square of waypoints, ending in a landing. */
    private void descent(WorldGenLevel level, BoundingBox box, BlockPos.MutableBlockPos mp) {
        int x = plan.lx(), z = plan.lz();
        BlockState air = Blocks.f_50016_.m_49966_();

        if (plan.sinkhole()) {
            // funnel with a wavy wall that widens towards the mouth
            for (int y = floor; y <= mouth + 4; y++) {
                // The base radius swings between 3.4 and 5.0. Above mouth - 3 it grows 0.6 per
                // block, so at mouth + 4 it reaches up to 9.2.
                double rr = 4.2 + 0.8 * Math.sin(y * 0.7) + (y > mouth - 3 ? (y - (mouth - 3)) * 0.6 : 0);
                int rc = (int) Math.ceil(rr);
                for (int a = -rc; a <= rc; a++)
                    for (int c = -rc; c <= rc; c++) {
                        if (a * a + c * c > rr * rr) continue;
                        mp.m_122178_(x + a, y, z + c);
                        if (box.m_71051_(mp) && !keep(level.m_8055_(mp))) level.m_7731_(mp, air, 2);
                    }
            }
            // helical stairs winding down the funnel wall
            double ang = 0;
            for (int y = mouth; y >= floor; y--) {
                // Turns about 14.7 degrees per block of descent, a full turn roughly every 24.5
                // blocks.
                ang += 0.25641025641025644;
                for (double rr = 3.0; rr <= 4.6; rr += 0.5) {
                    int sx = x + (int) Math.round(Math.cos(ang) * rr);
                    int sz = z + (int) Math.round(Math.sin(ang) * rr);
                    // The tread sits one block below the level y being walked.
                    mp.m_122178_(sx, y - 1, sz);
                    Direction face = Direction.m_122364_(Math.toDegrees(ang) + 90).m_122424_();
                    set(level, box, mp, y % 5 == 0 ? Blocks.f_50741_.m_49966_()
                            : Blocks.f_152552_.m_49966_().m_61124_(StairBlock.f_56841_, face));
                    // Applies only to the outermost radius, 4.5. The two supports at y - 2 and y -
                    // 3 go as low as floor - 3.
                    if (y % 6 == 0 && rr > 4.4)
                        for (int d = 2; d <= 3; d++) set(level, box, mp.m_122178_(sx, y - d, sz),
                                Blocks.f_50479_.m_49966_());
                }
            }
        } else {
            // the stairway steps diagonally towards each corner in turn, rising one block per step
            int[][] wp = { {-5, -5}, {5, -5}, {5, 5}, {-5, 5} };
            List<int[]> seq = new ArrayList<>(); // {px, py, pz, stepX, stepZ}
            // Starting on wp[3] targets itself, so the first pass only advances to wp[0] without
            // rising. Corners share a coordinate, so each side is 10 straight steps and a lap
            // rises 40.
            int px = x - 5, pz = z + 5, py = floor, wi = 3;
            // py rises before it is stored, so the last step is at mouth + 2. The list is empty
            // when mouth + 1 < floor, hence the landing's isEmpty check.
            while (py <= mouth + 1) {
                int stepX = Integer.signum((x + wp[wi][0]) - px), stepZ = Integer.signum((z + wp[wi][1]) - pz);
                // Switching waypoint neither moves nor rises. Waypoints are distinct, so the next
                // pass always moves.
                if (stepX == 0 && stepZ == 0) { wi = (wi + 1) % 4; continue; }
                px += stepX; pz += stepZ; py++;
                seq.add(new int[] { px, py, pz, stepX, stepZ });
            }
            for (int i = 0; i < seq.size(); i++) {
                int[] s = seq.get(i);
                // A quarter turn of the step direction. A step of (0, -1) gives (1, 0), so w runs
                // across the stair.
                int rx = -s[4], rz = s[3]; // perpendicular to travel, horizontal
                for (int w = -1; w <= 1; w++) {
                    int wx = s[0] + rx * w, wz = s[2] + rz * w;
                    for (int py2 = 0; py2 < 4; py2++) {
                        mp.m_122178_(wx, s[1] + py2, wz);
                        if (box.m_71051_(mp) && !keep(level.m_8055_(mp))) level.m_7731_(mp, air, 2);
                    }
                    // tread: a different block in the centre than at the edges
                    set(level, box, mp.m_122178_(wx, s[1] - 1, wz), w == 0 ? Blocks.f_152559_.m_49966_()
                            : Blocks.f_152551_.m_49966_());
                }
                // on every other step, unless the position hash rules it out
                if (i % 2 == 0 && Math.floorMod(s[0] * 7 + s[2], 5) != 0) {
                    set(level, box, mp.m_122178_(s[0], s[1], s[2]), Blocks.f_50156_.m_49966_());
                }
                // every sixth step a frame of side walls and a lintel, with a lantern every twelfth
                if (i % 6 == 3) {
                    for (int wall : new int[] { -1, 1 }) {
                        for (int wy = 0; wy < 3; wy++)
                            set(level, box, mp.m_122178_(s[0] + rx * wall, s[1] + wy, s[2] + rz * wall),
                                    Blocks.f_50483_.m_49966_());
                    }
                    for (int a = -1; a <= 1; a++)       // lintel over the opening
                        set(level, box, mp.m_122178_(s[0] + rx * a, s[1] + 3, s[2] + rz * a),
                                Blocks.f_50009_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_,
                                        rx != 0 ? Direction.Axis.X : Direction.Axis.Z));
                    if (i % 12 == 3) set(level, box, mp.m_122178_(s[0], s[1] + 2, s[2]),
                            Blocks.f_50681_.m_49966_().m_61124_(LanternBlock.f_153459_, true));
                }
            }
            // top landing: side walls and a roof row around the last step
            if (!seq.isEmpty()) {
                int[] f = seq.get(seq.size() - 1);
                int rx = -f[4], rz = f[3];
                for (int w = -2; w <= 2; w++)
                    for (int wy = 0; wy <= 4; wy++) {
                        // Keeps the outer columns for wy 0 to 3 and the whole row at wy 4, leaving
                        // a 3-wide opening.
                        if (Math.abs(w) != 2 && wy != 4) continue;
                        set(level, box, mp.m_122178_(f[0] + rx * w, f[1] + wy, f[2] + rz * w),
                                wy == 4 ? Blocks.f_152555_.m_49966_() : Blocks.f_152589_.m_49966_());
                    }
            }
        }
    }

    /** The laboratory door: an arch of eldritch stone with glyphed jambs, and a short covered
     *  porch in front of it. */
    private void gate(WorldGenLevel level, BoundingBox box, BlockPos.MutableBlockPos mp) {
        // The arch stands at sz - 5 and the porch at sz - 4 to sz - 3, so the porch lies south of
        // the arch.
        int x = plan.sx(), face = plan.sz() - 5;
        BlockState stone = tc("eldritch_stone", Blocks.f_152589_.m_49966_());
        BlockState glyph = tc("eldritch_glyphed_stone", Blocks.f_152593_.m_49966_());
        BlockState bright = tc("eldritch_glowing_stone", Blocks.f_50723_.m_49966_());

        // arch around a 3 wide, 3 tall doorway: glyphed jambs with a glowing block, glyphed lintel
        for (int a = -3; a <= 3; a++)
            for (int y = -1; y <= 5; y++) {
                mp.m_122178_(x + a, floor + y, face);
                boolean door = Math.abs(a) <= 1 && y >= 0 && y <= 2;
                if (door) set(level, box, mp, air());
                else {
                    // Row y = -1 is a threshold under the whole arch. The glowing block sits at y
                    // = 1 in the jambs at a = ±2.
                    BlockState s = y == -1 ? stone
                            : Math.abs(a) == 2 && y <= 3 ? (y == 1 ? bright : glyph)
                            : y == 3 && Math.abs(a) <= 1 ? glyph : stone;
                    if (Math.abs(a) == 3 && (y == 4 || y == 5)) continue; // outer columns stop lower
                    set(level, box, mp, s);
                }
            }

        // porch: floor, cleared interior and roof, with side walls filled only where open
        for (int z = plan.sz() - 4; z <= plan.sz() - 3; z++) {
            for (int a = -1; a <= 1; a++) {
                set(level, box, mp.m_122178_(x + a, floor - 1, z), Blocks.f_152559_.m_49966_());
                for (int y = 0; y < 3; y++) set(level, box, mp.m_122178_(x + a, floor + y, z), air());
                set(level, box, mp.m_122178_(x + a, floor + 3, z), Blocks.f_152589_.m_49966_());
            }
            for (int a : new int[] { -2, 2 })
                for (int y = 0; y < 3; y++) {
                    mp.m_122178_(x + a, floor + y, z);
                    // The side walls fill only where the check passes, so existing terrain is left
                    // alone.
                    if (!(box.m_71051_(mp) && level.m_8055_(mp).m_60795_())) continue;
                    level.m_7731_(mp, Blocks.f_152589_.m_49966_(), 2);
                }
        }
    }

    private BlockState air() { return Blocks.f_50016_.m_49966_(); }

}
