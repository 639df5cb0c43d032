/*
 * Generates the institute structure from its registered data at the first spread cell and checks
 * its pieces, their saved tags and the built shaft. It then exercises the blocks and items that go
 * with it: rune dials, seal releases, dormant spawns, the compass and the chart. Boot sets up the
 * shared level, player, structure, site chunk and frame block, and lays ground around the site.
 * Tests that need a start build it with generate and register it with the level themselves; the
 * block tests use separate coordinates in the same level.
 */
package dev.meltenor;

import static org.junit.jupiter.api.Assertions.*;

import dev.meltenor.institute.*;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.*;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.*;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.phys.*;
import net.minecraftforge.fml.loading.StandInLoader;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.*;
import tc4revival.content.CultistKnightEntity;

class InstituteTest {
    static StandInLoader game;
    static ServerLevel level;
    static ServerPlayer player;
    static Structure structure;
    static ChunkPos site;
    static Block frame;

    @BeforeAll static void boot() {
        game = Game.boot();
        level = game.level;
        player = game.player;
        // The frame block is looked up in the registry by name; the dial and seal tests count it
        // with frames() to see which cells were cleared.
        frame = ForgeRegistries.BLOCKS.getValue(new ResourceLocation("thaumcraft", "eldritch_door_frame"));
        // the start's structure and its structure set's spread placement, as the data gives them
        Holder<Structure> holder = level.m_9598_().m_175515_(Registries.f_256944_).m_203636_(InstituteLocator.KEY).orElseThrow();
        structure = holder.m_203334_();
        RandomSpreadStructurePlacement spread = (RandomSpreadStructurePlacement) level.m_7726_().m_255415_().m_255260_(holder).get(0);
        // The placement's candidate chunk for spread cell (0, 0) under the level's seed becomes
        // the site for every generate call.
        site = spread.m_227008_(level.m_7328_(), 0, 0);
        // a plain ground layer around the spread cell's candidate chunk and the grotto's surface end
        for (int x = site.m_45604_() - 30; x <= site.m_45604_() + 30; x++) for (int z = site.m_45605_() - 10; z <= site.m_45605_() + 80; z++)
            level.m_7731_(new BlockPos(x, 63, z), Blocks.f_50440_.m_49966_(), 2);
        level.m_7731_(new BlockPos(InstituteGrotto.plan(site).lx(), 63, InstituteGrotto.plan(site).lz()), Blocks.f_50440_.m_49966_(), 2);
    }

    static StructureStart generate(Predicate<Holder<Biome>> biomes) {
        var generator = level.m_7726_().m_8481_();
        // Fixed seeds 0 and 7 keep the start the same for the same ground and biome check, so
        // later tests can rely on the piece order.
        return structure.generate(new Structure.GenerationContext(generator, generator.m_62218_(), new RandomState(0), level.m_215082_(), RandomSource.m_216335_(7), 0, site, level, biomes));
    }

    /**
     * Uses the block with the player's main hand aimed at the top face, the same way as
     * HeaterTest.click.
     */
    static void use(BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        state.m_60734_().m_6227_(state, level, pos, player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
    }

    static List<Integer> target(ItemStack item) {
        CompoundTag tag = item.m_41784_();
        // A stack without TX has no target and gives an empty list; the tests compare the result
        // with the entrance's x and z.
        return tag.m_128441_("TX") ? List.of(tag.m_128451_("TX"), tag.m_128451_("TZ")) : List.of();
    }

    static String lastMessage() { return player.messages.get(player.messages.size() - 1).text().getString(); }

    static long frames(BlockPos from, BlockPos to) {
        long n = 0;
        // Counts frame blocks in the inclusive box between the two corners.
        for (BlockPos p : BlockPos.m_121940_(from, to)) if (level.m_8055_(p).m_60713_(frame)) n++;
        return n;
    }

    @Test
    void instituteLiesUnderFlatGroundWithAClueForEachCoreRuneAndAClimbingShaft() {
        // With a biome check that accepts nothing, the start fails.
        assertFalse(generate(b -> false).m_73603_());
        for (Block water : List.of(Blocks.f_49990_, Blocks.f_50016_)) {
            // With the column at site +8, +2 filled from y 64 to 66 by the first block of the
            // list, generation fails even under the structure's own biome check; the second pass
            // refills those cells with the other block before the generate that succeeds.
            for (int y = 64; y < 67; y++) level.m_7731_(new BlockPos(site.m_45604_() + 8, y, site.m_45605_() + 2), water.m_49966_(), 2);
            if (water == Blocks.f_49990_) assertFalse(generate(structure.settings().biomes()::m_203333_).m_73603_());
        }
        StructureStart start = generate(structure.settings().biomes()::m_203333_);
        level.m_215010_().setStart(site, structure, start);
        List<StructurePiece> pieces = start.m_73602_();
        // There are 16 pieces: the core at index 0, twelve rooms at 1 to 12 and the shaft at 13,
        // plus the grotto and the surface.
        assertEquals(Map.of(InstitutePiece.class, 13L, InstituteShaft.class, 1L, InstituteGrotto.class, 1L, InstituteSurface.class, 1L),
                pieces.stream().collect(Collectors.groupingBy(Object::getClass, Collectors.counting())));
        StructurePieceSerializationContext context = new StructurePieceSerializationContext(level.m_215082_());
        List<CompoundTag> tags = pieces.stream().map(p -> p.createTag(context)).toList();
        assertEquals("meltenor:institute/core", tags.get(0).m_128461_("Template"));
        // The core's Data holds "pw=" followed by four comma-separated runes. Exactly four of the
        // twelve rooms carry clue=n:rune for n from 1 to 4, matching those runes in order, and
        // every other room has a bare "clue=".
        String[] runes = tags.get(0).m_128461_("Data").substring("pw=".length()).split(",");
        assertEquals(Set.of("clue=1:" + runes[0], "clue=2:" + runes[1], "clue=3:" + runes[2], "clue=4:" + runes[3]),
                tags.subList(1, 13).stream().map(t -> t.m_128461_("Data")).filter(d -> !d.equals("clue=")).collect(Collectors.toSet()));
        // Each floor is six rooms in a row, 1 to 6 and 7 to 12, and no template repeats within a
        // floor.
        for (int floor = 0; floor < 2; floor++)
            assertEquals(6, tags.subList(1 + 6 * floor, 7 + 6 * floor).stream().map(t -> t.m_128461_("Template")).filter(t -> t.startsWith("meltenor:institute/room_")).distinct().count());
        assertEquals(List.of("CLOCKWISE_90", "COUNTERCLOCKWISE_90"), List.of(tags.get(1).m_128461_("Rot"), tags.get(4).m_128461_("Rot")));
        // A room tag read back through ROOM_PIECE writes out an identical tag.
        assertEquals(tags.get(1), Institute.ROOM_PIECE.load(context, tags.get(1)).createTag(context));
        CompoundTag shaft = tags.get(13);
        int walk = shaft.m_128451_("Walk");
        assertEquals(List.of(site.m_45604_() + 8, site.m_45605_() + 2), List.of(shaft.m_128451_("CX"), shaft.m_128451_("CZ")));
        // Walk is the shaft's walking level: walk + 14 must stay at or below the ground at 63, and
        // walk - 35 above the level's lowest y. For example, walk 40 gives 54, which is at most
        // 63.
        assertTrue(walk + 14 <= 63 && walk - 35 > level.m_141937_(), "origin y " + walk);
        StructurePiece stair = pieces.get(13);
        // Post-processing the shaft in a box that spans the whole world lets it place all of its
        // blocks.
        stair.m_213694_(level, level.m_215010_(), level.m_7726_().m_8481_(), RandomSource.m_216335_(1), new BoundingBox(-30000, -64, -30000, 30000, 319, 30000), site, BlockPos.f_121853_);
        Set<Integer> steps = new TreeSet<>();
        // Scans a 5x5 column from one below walk up to walk + 12 for Blocks.f_152590_; exactly the
        // eight levels from walk to walk + 7 must hold it.
        for (BlockPos p : BlockPos.m_121940_(new BlockPos(stair.m_73547_().m_162395_(), walk - 1, stair.m_73547_().m_162398_()), new BlockPos(stair.m_73547_().m_162395_() + 4, walk + 12, stair.m_73547_().m_162398_() + 4)))
            if (level.m_8055_(p).m_60713_(Blocks.f_152590_)) steps.add(p.m_123342_());
        assertEquals(Set.of(walk, walk + 1, walk + 2, walk + 3, walk + 4, walk + 5, walk + 6, walk + 7), steps);
    }

    @Test
    void runeLockOpensTheSealFramesOnlyWhenEveryDialReadsItsTarget() {
        // Dial a gets target 1 and dial b target 5.
        BlockPos a = new BlockPos(10, 70, 10), b = new BlockPos(12, 70, 10);
        level.m_7731_(a, Institute.RUNE_DIAL.m_49966_(), 3);
        level.m_7731_(b, Institute.RUNE_DIAL.m_49966_(), 3);
        RuneDialBlockEntity dialA = (RuneDialBlockEntity) level.m_7702_(a), dialB = (RuneDialBlockEntity) level.m_7702_(b);
        dialA.configure(1);
        dialB.configure(5);
        for (int z = 10; z <= 30; z++) level.m_7731_(new BlockPos(11, 73, z), frame.m_49966_(), 3);
        // Turning a to 1 solves it alone; all 21 frames stay because b is still unsolved.
        use(a);
        assertEquals(1, dialA.value());
        assertEquals(21, frames(new BlockPos(11, 73, 10), new BlockPos(11, 73, 30)));
        player.shiftKeyDown = true;
        // A sneaking use brings b to its target of 5; with both dials solved, all 21 frames are
        // cleared and the rune_lock_open message is sent.
        use(b);
        player.shiftKeyDown = false;
        assertEquals(5, dialB.value());
        assertEquals(0, frames(new BlockPos(11, 73, 10), new BlockPos(11, 73, 30)));
        assertTrue(dialA.solved() && dialB.solved());
        assertEquals(Component.m_237115_("message.meltenor.rune_lock_open").getString(), lastMessage());
        // Once solved, a further use leaves dial a at 1.
        use(a);
        assertEquals(1, dialA.value());
    }

    @Test
    void sealReleaseClearsItsConnectedFramesOnceAndSaysSoWhenThereAreNone() {
        BlockPos plate = new BlockPos(-10, 70, -10), lone = new BlockPos(-30, 70, -30);
        level.m_7731_(plate, Institute.SEAL_RELEASE.m_49966_(), 3);
        level.m_7731_(lone, Institute.SEAL_RELEASE.m_49966_(), 3);
        // The plate is at z -10 and the frame row runs from z -7 to 5, split by stone at z -1: the
        // plate clears the six frames from -7 to -2, and the six from 0 to 5 stay.
        for (int z = -7; z <= 5; z++) level.m_7731_(new BlockPos(-10, 70, z), frame.m_49966_(), 3);
        level.m_7731_(new BlockPos(-10, 70, -1), Blocks.f_50069_.m_49966_(), 3);
        use(plate);
        assertTrue(level.m_8055_(plate).m_61143_(SealReleaseBlock.RELEASED));
        assertEquals(Component.m_237115_("message.meltenor.seal_released").getString(), lastMessage());
        assertEquals(0, frames(new BlockPos(-10, 70, -7), new BlockPos(-10, 70, -2)));
        assertEquals(6, frames(new BlockPos(-10, 70, 0), new BlockPos(-10, 70, 5)));
        // A plate with no frames near it still switches to RELEASED, but it sends seal_idle.
        use(lone);
        assertTrue(level.m_8055_(lone).m_61143_(SealReleaseBlock.RELEASED));
        assertEquals(Component.m_237115_("message.meltenor.seal_idle").getString(), lastMessage());
    }

    @Test
    void dormantSpawnWakesIntoItsMobOnlyOnceAPlayerIsNear() {
        BlockPos spawn = new BlockPos(40, 64, 40);
        level.m_7731_(spawn, Institute.DORMANT_SPAWN.m_49966_(), 3);
        ((DormantSpawnBlockEntity) level.m_7702_(spawn)).setEntity("thaumcraft:cultist_knight");
        // At 0.5, the player is about 57 blocks from the spawn's centre, so 40 ticks leave it
        // dormant; from 32.5, about 11 blocks away, 20 ticks are enough to wake it.
        player.m_6034_(0.5, 64, 0.5);
        game.tick(40);
        assertTrue(level.m_8055_(spawn).m_60713_(Institute.DORMANT_SPAWN));
        player.m_6034_(32.5, 64, 32.5);
        game.tick(20);
        // The player moves away again before the checks, so the result comes only from the time
        // spent near.
        player.m_6034_(0.5, 64, 0.5);
        assertTrue(level.m_8055_(spawn).m_60795_());
        assertEquals(1, level.entities().stream().filter(e -> e instanceof CultistKnightEntity && e.m_20275_(40.5, 64, 40.5) < 1).count());
    }

    @Test
    void compassAndChartFindTheInstituteUntilItIsExploredAndTheExploredMarkSurvivesAReopen() {
        StructureStart start = generate(structure.settings().biomes()::m_203333_);
        level.m_215010_().setStart(site, structure, start);
        BlockPos entrance = InstituteLocator.entrance(site);
        player.m_6034_(0.5, 64, 0.5);
        ItemStack compass = new ItemStack(Institute.COMPASS);
        // The slot index is Math.floorMod of minus level.m_46467_() by 20; for example, 15 when
        // that returns 45.
        int slot = (int) Math.floorMod(-level.m_46467_(), 20L);
        compass.m_41720_().m_6883_(compass, level, player, slot, false);
        assertEquals(List.of(entrance.m_123341_(), entrance.m_123343_()), target(compass));
        // 1200.5 is about 75 chunks from the origin, just over two 32-chunk cells, so the entrance
        // is still found; 13000.5 is about 812 chunks, roughly 25 cells, so the target is cleared.
        for (double x : new double[] {1200.5, 13000.5}) { // 24 spread cells of 32 chunks reach past the first
            player.m_6034_(x, 64, 0.5);
            compass.m_41720_().m_6883_(compass, level, player, slot, false);
            assertEquals(x < 13000 ? List.of(entrance.m_123341_(), entrance.m_123343_()) : List.of(), target(compass));
        }

        player.m_6034_(0.5, 64, 0.5);
        ItemStack chart = new ItemStack(Institute.CHART);
        InstituteChartItem.prepare(chart, level, player);
        assertEquals(List.of(entrance.m_123341_(), entrance.m_123343_()), target(chart));
        BoundingBox room = start.m_73602_().get(1).m_73547_();
        // Standing 64 above the entrance does not mark the institute explored; standing at the
        // first room's lowest corner does, and the mark is stored under the entrance's long
        // position.
        for (BlockPos at : List.of(entrance.m_6630_(64), new BlockPos(room.m_162395_(), room.m_162396_(), room.m_162398_()))) {
            player.m_6034_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5);
            game.tick(40);
            assertEquals(at.m_123342_() != 64, InstituteExplored.get(level).isExplored(entrance.m_121878_()), "standing at " + at);
        }
        player.m_6034_(0.5, 64, 0.5);
        ItemStack fresh = new ItemStack(Institute.CHART);
        // Once the institute is explored, a newly prepared chart finds no target.
        InstituteChartItem.prepare(fresh, level, player);
        assertEquals(List.of(), target(fresh));
        // The explored mark is still read after reopen().
        level.m_8895_().reopen();
        assertTrue(InstituteExplored.get(level).isExplored(entrance.m_121878_()));
    }
}
