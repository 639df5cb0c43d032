package dev.meltenor.institute;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * The Institute: an underground core with two floors of shuffled rooms,
 * a stair shaft, a grotto leading to the surface and surface dressing
 * around the entrance. Four clues hidden among the rooms spell out the
 * code used by the core.
 */
public class InstituteStructure extends Structure {
    public static final Codec<InstituteStructure> f_226554_ = m_226607_(InstituteStructure::new);

    /**
     * There are eight names for six slots per floor, so each shuffled floor leaves out two rooms.
     */
    static final String[] ROOMS = {"archive", "alchemy", "workshop", "altar",
                                   "culture", "specimen", "dormitory", "cold"};
    /** Room slots: {x, z, 1 if rotated clockwise}. */
    static final int[][] SLOTS = {
        { -15,  2, 1 }, { -15, 16, 1 }, { -15, 30, 1 },
        {   3,  2, 0 }, {   3, 16, 0 }, {   3, 30, 0 }
    };
    /** Y offsets of the two room floors. */
    static final int[] FLOOR_Y = { -1, -17 };
    /**
     * Its -35 equals DEPTH_BELOW, which the height search keeps clear of the world bottom.
     */
    static final BlockPos CORE_OFFSET = new BlockPos(-28, -35, -17);
    /**
     * The sample columns { 0, -19 }, { -6, -19 } and { 6, -19 } lie over and beside this shaft
     * centre.
     */
    static final int SHAFT_CX = 0, SHAFT_CZ = -19;
    /** How far the core reaches below the origin. */
    static final int DEPTH_BELOW = 35;
    static final int COVER_ABOVE = 14;

    public InstituteStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    public StructureType<?> m_213658_() {
        return Institute.STRUCTURE;
    }

    @Override
    protected Optional<GenerationStub> m_214086_(GenerationContext ctx) {
        ChunkPos cp = ctx.f_226628_();
        // The origin column is 8 blocks east and 21 blocks south of the chunk's minimum corner.
        int cx = cp.m_45604_() + 8;
        int cz = cp.m_45605_() + 21;

        // Lowest ocean-floor height among the sampled columns.
        int minFloor = Integer.MAX_VALUE;
        // Offsets from the origin column. The same six are checked again below, with two more
        // beside the shaft.
        for (int[] sc : new int[][] {
                { 0, -19 }, { -20, 0 }, { 12, 0 }, { 0, 30 }, { -20, 40 }, { 12, 55 } }) {
            minFloor = Math.min(minFloor, ctx.f_226622_().m_223235_(
                cx + sc[0], cz + sc[1], Heightmap.Types.OCEAN_FLOOR_WG,
                ctx.f_226629_(), ctx.f_226624_()));
        }
        // Reject the site if any sampled column has more than two blocks
        // between its surface and its ocean floor.
        for (int[] sc : new int[][] {
                { 0, -19 }, { -20, 0 }, { 12, 0 }, { 0, 30 }, { -20, 40 }, { 12, 55 },
                { -6, -19 }, { 6, -19 } }) {
            int ws = ctx.f_226622_().m_223235_(cx + sc[0], cz + sc[1],
                Heightmap.Types.WORLD_SURFACE_WG, ctx.f_226629_(), ctx.f_226624_());
            int of = ctx.f_226622_().m_223235_(cx + sc[0], cz + sc[1],
                Heightmap.Types.OCEAN_FLOOR_WG, ctx.f_226629_(), ctx.f_226624_());
            if (ws - of > 2) return Optional.empty();
        }

        // The grotto's surface end must pass the same check.
        InstituteGrotto.Plan grotto = InstituteGrotto.plan(cp);
        int grottoSurfaceY = ctx.f_226622_().m_223235_(grotto.lx(), grotto.lz(),
            Heightmap.Types.WORLD_SURFACE_WG, ctx.f_226629_(), ctx.f_226624_());
        int grottoFloorY = ctx.f_226622_().m_223235_(grotto.lx(), grotto.lz(),
            Heightmap.Types.OCEAN_FLOOR_WG, ctx.f_226629_(), ctx.f_226624_());
        if (grottoSurfaceY - grottoFloorY > 2) return Optional.empty();

        // Allowed heights: under enough cover, above the world bottom, and
        // within reach of the grotto's surface end.
        int hi = Math.min(minFloor - COVER_ABOVE, grottoSurfaceY - 1 - 8 - 10);
        // lo keeps 3 blocks of world below the core, which reaches DEPTH_BELOW under y. With
        // grottoSurfaceY = 70, the grotto terms allow 17..51: the grotto starts at y + 8 and climbs
        // 10 to 44 blocks to reach 69.
        int lo = Math.max(ctx.f_226629_().m_141937_() + DEPTH_BELOW + 3, grottoSurfaceY - 1 - 8 - 44);
        if (hi < lo) return Optional.empty();
        // Try random heights in range until one lands in a valid biome.
        for (int attempt = 0; attempt < 10; attempt++) {
            // hi >= lo here, so the bound is at least 1 and y is uniform over lo..hi.
            int y = lo + ctx.f_226626_().m_188503_(hi - lo + 1);
            // The biome is tested 16 below and 20 south of the build origin (cx, y, cz), and the
            // stub is placed there too.
            BlockPos originPos = new BlockPos(cx, y - 16, cz + 20);
            Holder<Biome> biome = ctx.f_226623_().m_203407_(
                QuartPos.m_175400_(originPos.m_123341_()),
                QuartPos.m_175400_(originPos.m_123342_()),
                QuartPos.m_175400_(originPos.m_123343_()),
                ctx.f_226624_().m_224579_());
            if (!ctx.f_226630_().test(biome)) continue;
            // This is drawn once when the site is accepted, so the whole layout depends only on
            // this value.
            final long seed = ctx.f_226626_().m_188505_();
            return Optional.of(new GenerationStub(originPos,
                builder -> build(builder, ctx, new BlockPos(cx, y, cz), seed)));
        }
        return Optional.empty();
    }

    private static void build(StructurePiecesBuilder b, GenerationContext ctx,
                              BlockPos o, long seed) {
        // The draw order is fixed: axes, then clue order, then one room shuffle per floor.
        // Reordering them changes every layout for a given seed.
        Random rnd = new Random(seed);

        int[] axes = new int[4];
        // Four values in 0..5. The core receives all four, and each clue carries one.
        for (int i = 0; i < 4; i++) axes[i] = rnd.nextInt(6);

        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < 12; i++) order.add(i);
        Collections.shuffle(order, rnd);
        String[] marks = new String[12];
        for (int i = 0; i < 12; i++) marks[i] = "clue=";
        // Clue c goes to slot order[c - 1], so the four clues land in four distinct slots out of
        // 12. The rest get the bare "clue=" mark.
        for (int c = 1; c <= 4; c++) marks[order.get(c - 1)] = "clue=" + c + ":" + axes[c - 1];

        StructureTemplateManager mgr = ctx.f_226625_();
        b.m_142679_(new InstitutePiece(mgr, "institute/core",
            o.m_121955_(CORE_OFFSET), Rotation.NONE,
            "pw=" + axes[0] + "," + axes[1] + "," + axes[2] + "," + axes[3]));

        for (int floor = 0; floor < 2; floor++) {
            List<String> rooms = new ArrayList<>(List.of(ROOMS));
            Collections.shuffle(rooms, rnd);
            for (int i = 0; i < SLOTS.length; i++) {
                int[] s = SLOTS[i];
                boolean flip = s[2] == 1;
                // Shift the rotated template so it lands inside its slot.
                BlockPos off = flip
                    ? new BlockPos(s[0] + 12, FLOOR_Y[floor], s[1])
                    : new BlockPos(s[0], FLOOR_Y[floor], s[1] + 12);
                // floor * 6 + i covers marks 0..11 across both floors. For example, slot { -15, 2,
                // 1 } on floor 0 is placed at o + (-3, -1, 2).
                b.m_142679_(new InstitutePiece(mgr, "institute/room_" + rooms.get(i),
                    o.m_121955_(off), flip ? Rotation.CLOCKWISE_90 : Rotation.COUNTERCLOCKWISE_90,
                    marks[floor * 6 + i]));
            }
        }

        // The shaft is centred 19 blocks north of the origin and climbs from o.y to a box top of
        // o.y + 12.
        b.m_142679_(new InstituteShaft(
            o.m_123341_() + SHAFT_CX, o.m_123343_() + SHAFT_CZ,
            o.m_123342_(), o.m_123342_() + InstituteShaft.CLIMB + 4));
        // The grotto leading up to the surface, and the dressing around its entrance.
        InstituteGrotto.Plan grotto = InstituteGrotto.plan(ctx.f_226628_());
        int grottoSurfaceY = ctx.f_226622_().m_223235_(grotto.lx(), grotto.lz(),
            Heightmap.Types.WORLD_SURFACE_WG, ctx.f_226629_(), ctx.f_226624_());
        b.m_142679_(new InstituteGrotto(grotto, o.m_123342_() + 8, grottoSurfaceY, ctx.f_226629_().m_141937_()));
        // This box spans the full build height and reaches RADIUS around the grotto's surface end.
        b.m_142679_(new InstituteSurface(grotto.lx(), grotto.lz(),
            ctx.f_226629_().m_141937_(), ctx.f_226629_().m_151558_() - 1));
    }
}
