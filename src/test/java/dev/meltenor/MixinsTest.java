/*
 * Boots one shared game in minecraft:snowy_plains at temperature -0.5 and drives each mixin
 * through the game or mod method that calls it, checking what changes. Examples are a snow random
 * tick, wand use, infusion planning, ore and node generation, jigsaw placement, effect ordering,
 * tube save and load, boot ticks, terminal note requests and the HUD draw. All tests share the
 * static level and player. Tests that put an item in a hand or open a menu put the slot or menu
 * back at the end so later tests start clean.
 */
package dev.meltenor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.Font;
import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.*;
import net.minecraft.server.level.*;
import net.minecraft.util.RandomSource;
import net.minecraft.world.*;
import net.minecraft.world.effect.*;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.*;
import net.minecraft.world.level.biome.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.levelgen.structure.structures.JigsawStructure;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.phys.*;
import net.minecraftforge.fml.loading.StandInLoader;
import net.minecraftforge.fml.loading.StandInMixinService;
import org.junit.jupiter.api.*;
import org.spongepowered.asm.mixin.MixinEnvironment;
import tc4revival.aspect.*;
import tc4revival.content.*;
import tc4revival.research.*;

/** The mixins' jobs, each through the target the game calls. */
class MixinsTest {
    /**
     * Set once in boot() and shared by every test, so blocks placed by one test stay in the level
     * for the next.
     */
    static StandInLoader game;
    static ServerLevel level;
    static ServerPlayer player;

    @BeforeAll static void boot() {
        // The biome and temperature options give the level the cold setting that the snow and
        // climate checks below rely on.
        game = Game.boot("--biome", "minecraft:snowy_plains", "--temperature", "-0.5");
        level = game.level;
        player = game.player;
    }

    @Test
    void everyMixinAppliesToItsTarget() {
        // audit() makes the mixin environment apply every pending mixin now instead of on first
        // class load, so a failed target shows up in ERRORS here.
        MixinEnvironment.getCurrentEnvironment().audit();
        // Comparing with an empty list prints every collected error in the failure message.
        assertEquals(List.of(), StandInMixinService.ERRORS);
    }

    @Test
    void snowMeltsNextToHeatAndStopsPilingOnFullSnowInAffectedBiomes() {
        // The two spots are 10 blocks apart on each axis, so the block placed beside warm does not
        // reach cold.
        BlockPos warm = new BlockPos(20, 64, 20), cold = new BlockPos(30, 64, 30);
        BlockState three = Blocks.f_50125_.m_49966_().m_61124_(SnowLayerBlock.f_56581_, 3);
        // The block goes one step east of warm only, which makes warm the only spot with a
        // neighbour of that kind.
        level.m_7731_(warm.m_7918_(1, 0, 0), Blocks.f_49991_.m_49966_(), 2);
        for (BlockPos pos : List.of(warm, cold)) {
            level.m_7731_(pos, three, 2);
            // The random tick is called directly with seed 1, so the outcome does not depend on
            // tick scheduling.
            Blocks.f_50125_.m_213898_(three, level, pos, RandomSource.m_216335_(1));
            // Only warm loses a layer (3 to 2), while cold keeps all 3.
            assertEquals(pos == warm ? 2 : 3, level.m_8055_(pos).m_61143_(SnowLayerBlock.f_56581_));
        }
        MappedRegistry<Biome> biomes = BuiltInRegistries.registry(Registries.f_256952_);
        // The climate is built to match the booted cold setting, with flag true, -0.5 and NONE, so
        // the only difference at outside is the biome itself.
        Biome unaffected = new Biome(new Biome.ClimateSettings(true, -0.5f, Biome.TemperatureModifier.NONE, 0.4f), new BiomeGenerationSettings());
        biomes.register(new ResourceLocation("test", "frost"), unaffected);
        BlockPos over = new BlockPos(5, 65, 5), outside = new BlockPos(200, 65, 200);
        // Only outside gets the new biome, and over keeps the biome the level booted with.
        game.biomes.setBiome(outside, biomes.holder(unaffected));
        for (BlockPos pos : List.of(over, outside)) for (Block below : List.of(Blocks.f_50069_, Blocks.f_50127_)) {
            level.m_7731_(pos.m_7495_(), below.m_49966_(), 2);
            // Expected true for Blocks.f_50069_ underneath anywhere, and for both kinds at
            // outside. Only over, sitting on Blocks.f_50127_, must refuse, e.g. over plus f_50127_
            // gives false || false, which is false.
            assertEquals(below == Blocks.f_50069_ || pos == outside, level.m_204166_(pos).m_203334_().m_47519_(level, pos), pos + " " + below);
        }
    }

    /**
     * Calls onItemUseFirst straight on the held item, hitting the top face at the block centre.
     * The main hand must already hold a CastingWandItem or the cast throws.
     */
    static InteractionResult useWand(BlockPos pos) {
        return ((CastingWandItem) player.m_21205_().m_41720_()).onItemUseFirst(player.m_21205_(),
                new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false)));
    }

    @Test
    void lowlandsTurnSnowyByTheirTemperatureBandNotTheirErosion() {
        // Groups every biome cell the overworld builder emits under a long key taken from its
        // first parameter, so each list holds the biomes of one band.
        Map<Long, List<ResourceKey<Biome>>> byBand = new HashMap<>();
        new OverworldBiomeBuilder().m_187175_(cell -> byBand.computeIfAbsent(cell.getFirst().f_186863_().f_186813_(), t -> new ArrayList<>()).add(cell.getSecond()));
        // The lookups use Climate.m_186779_ on the same float, so the key extraction above and
        // these calls must yield the same long for a band.
        assertTrue(byBand.get(Climate.m_186779_(-0.15F)).contains(Biomes.f_186761_));
        assertFalse(byBand.get(Climate.m_186779_(-0.15F)).contains(Biomes.f_48206_));
        // The order in this list is the order in which the builder emitted the cells, so
        // reordering the builder's output breaks this check even with the same biome set.
        assertEquals(List.of(Biomes.f_48206_, Biomes.f_186763_, Biomes.f_186764_), byBand.get(Climate.m_186779_(-0.45F)));
    }

    @Test
    void theWandOpensARadiatorFirstAndLeavesOtherBlocksToItsOwnUse() {
        // The stone position is not the radiator, so the first use exercises the path for any
        // other block.
        BlockPos radiator = new BlockPos(3, 64, 3), stone = new BlockPos(3, 63, 6);
        level.m_7731_(radiator, MelteNor.RADIATOR.get().m_49966_(), 3);
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(TCItems.CASTING_WAND.get()));
        // PASS means the wand leaves the block to its normal handling.
        assertEquals(InteractionResult.PASS, useWand(stone));
        assertNotEquals(InteractionResult.PASS, useWand(radiator));
        // The radiator use must open a HeaterMenu as the player's container menu.
        assertInstanceOf(HeaterMenu.class, player.f_36096_);
        // Puts back the inventory menu and an empty hand, because the player is shared with the
        // later tests.
        player.f_36096_ = player.f_36095_;
        player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
    }

    @Test
    void liningRecipesTakeOverCentreChecksAndPlansWhileOtherInfusionsKeepTheirOwn() {
        // full is a copy, so setting its lining tag leaves coat bare.
        ItemStack coat = new ItemStack(ThermalContent.CLOTHES.get(1).get()), full = coat.m_41777_();
        full.m_41784_().m_128405_(Lining.WARM, 3);
        // A recognisable Plan instance, so the identity check below can tell whether the recipe
        // returned its own plan or a replacement.
        InfusionRecipe.Plan own = new InfusionRecipe.Plan(List.of(), new AspectAmounts(), 0, 1, false, InfusionOutput.item(ItemStack.f_41583_));
        for (String kind : List.of("meltenor:lining_warm", "meltenor:lining_cold", "thaumcraft:other")) {
            // All three recipes share one research key and one plan, so only the id differs
            // between them.
            InfusionRecipe recipe = new InfusionRecipe(new ResourceLocation(kind), "WT_LINING", own);
            // The meltenor namespace is what marks a lining recipe here, and thaumcraft:other is
            // the control.
            boolean lining = kind.startsWith("meltenor");
            assertTrue(recipe.acceptsCenter(coat));
            // Lining recipes refuse a centre that already carries Lining.WARM at 3, while the
            // control accepts it.
            assertEquals(!lining, recipe.acceptsCenter(full));
            InfusionRecipe.Plan plan = recipe.plan(coat);
            // A lining plan is a new object, while the control returns exactly the plan it was
            // built with.
            assertEquals(!lining, plan == own);
            // The output carries level 1 of the matching lining: warm maps to Lining.WARM and cold
            // maps to Lining.COOL.
            if (lining) assertEquals(1, plan.output().stack().m_41783_().m_128451_(kind.endsWith("warm") ? Lining.WARM : Lining.COOL));
        }
    }

    @Test
    void mountainOresPutInfusedDepositsInsideTheLevelsBuildRange() {
        // A separate level built on a custom DimensionType, so ore placement is checked against a
        // range other than the shared level's.
        ServerLevel low = new ServerLevel(game.server, new PrimaryLevelData(), Level.f_46429_, RegistryAccess.SHARED,
                new DimensionType(false, true, true, false, false, 0, 128), level.m_7726_().m_8481_(), 0);
        ChunkPos chunk = new ChunkPos(0, 0);
        NaturalOreGeneration.generate(low, chunk, RandomSource.m_216335_(5), false);
        List<Integer> infused = new ArrayList<>();
        // Scans one full chunk, from y 0 to 127, recording the height of every block of the second
        // infused ore kind.
        for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) for (int y = 0; y < 128; y++)
            if (low.m_8055_(new BlockPos(x, y, z)).m_60713_(TCArcane.ORES.get(1).get())) infused.add(y);
        // More than 10 hits makes sure the range checks below are not passing on an empty or tiny
        // sample.
        assertTrue(infused.size() > 10, "infused " + infused);
        // Every deposit must sit at least 8 blocks in from both ends of the 0 to 127 scan.
        assertTrue(infused.stream().allMatch(y -> y >= 8 && y < 120), "infused " + infused);
        // At least one deposit above y 64 shows that generation still reaches the upper half and
        // is not simply clamped low.
        assertTrue(infused.stream().anyMatch(y -> y > 64), "infused " + infused);
    }

    @Test
    void terrainNodesGainCompoundsUpHigh() {
        for (int y : new int[] {65, 220}) {
            // Each pass starts from a fresh node holding only 10 EARTH, so the two heights are
            // compared from the same start.
            AuraNodeGeneration.Result node = new AuraNodeGeneration.Result(new AspectAmounts().add(TCAspects.get(LegacyAspect.EARTH), 10), AuraNodeType.NORMAL, null);
            // place() changes the node's own aspect set, which is why node is inspected
            // afterwards.
            AuraNodeGeneration.place(level, new BlockPos(8, y, 8), node);
            // At y 65 the node keeps a single aspect, and at y 220 (above 96) it gains more.
            assertEquals(y > 96, node.aspects().size() > 1);
            // Whatever is added, the primal part of the node must never end up empty.
            assertFalse(node.aspects().primals().isEmpty());
        }
    }

    @Test
    void jigsawVillagesAndRuinsNeedLevelGround() {
        // Makes a level 161 by 161 block square at y 63 from x and z -80 to 80, so chunk (0, 0)
        // stands on flat ground.
        for (int x = -80; x <= 80; x++) for (int z = -80; z <= 80; z++) level.m_7731_(new BlockPos(x, 63, z), Blocks.f_50440_.m_49966_(), 2);
        // A private pool registry, so the registered pool ids only have to be distinct names and
        // touch no shared registry.
        MappedRegistry<StructureTemplatePool> pools = new MappedRegistry<>(ResourceKey.createRegistryKey(new ResourceLocation("worldgen/template_pool")));
        var generator = level.m_7726_().m_8481_();
        for (String pool : List.of("village/plains/town_centers", "meltenor:ruins/camp", "bastion/starts")) {
            Holder<StructureTemplatePool> start = pools.register(new ResourceLocation(pool), new StructureTemplatePool());
            // Anonymous subclass that widens the protected m_214086_ to find() and stubs the type,
            // so placement can be asked for directly.
            var jigsaw = new JigsawStructure(new Structure.StructureSettings(null), start) {
                @Override public StructureType<?> m_213658_() { return null; }
                Optional<Structure.GenerationStub> find(Structure.GenerationContext context) { return m_214086_(context); }
            };
            // Chunk (5, 0) covers x 80 to 95, so only its first column lies on the flat square.
            // Villages and ruins must be refused there, while the bastion pool is never refused.
            for (ChunkPos chunk : List.of(new ChunkPos(0, 0), new ChunkPos(5, 0)))
                assertEquals(!pool.startsWith("bastion") && chunk.f_45578_ == 5, jigsaw.find(new Structure.GenerationContext(generator, generator.m_62218_(),
                        new RandomState(0), level.m_215082_(), RandomSource.m_216335_(1), 0, chunk, level, b -> true)).isEmpty(), pool + " " + chunk);
        }
    }

    @Test
    void meltenorEffectsSortAfterOthersAndByIdWhileOthersKeepVanillaOrder() {
        MobEffect warm = ThermalContent.WARM.get(), cool = ThermalContent.COOL.get();
        // Each row is a pair of effects and the expected sign of their comparison. Meltenor
        // effects sort after the vanilla one and between themselves by id, and two vanilla effects
        // with equal durations compare as 0.
        Object[][] pairs = {{warm, MobEffects.f_19604_, 1}, {MobEffects.f_19604_, cool, -1}, {cool, warm, -1}, {warm, cool, 1}, {MobEffects.f_19604_, MobEffects.f_19607_, 0}};
        for (Object[] pair : pairs)
            assertEquals(pair[2], Integer.signum(new MobEffectInstance((MobEffect) pair[0], 100).compareTo(new MobEffectInstance((MobEffect) pair[1], 100))));
    }

    @Test
    void insulatedTubesKeepTheirMarkThroughSaveLoadAndSync() {
        // Two fresh tube entities at the origin, one written from and one read into, so no state
        // carries between them except through tags.
        EssentiaTubeBlockEntity coated = new EssentiaTubeBlockEntity(BlockPos.f_121853_, TCArcane.ESSENTIA_TUBE.get().m_49966_()),
                loaded = new EssentiaTubeBlockEntity(BlockPos.f_121853_, TCArcane.ESSENTIA_TUBE.get().m_49966_());
        coated.getPersistentData().m_128379_("WinterInsulated", true);
        // The mark must come out at the top level of the full save tag, not only inside persistent
        // data.
        CompoundTag saved = coated.m_187482_(), mark = new CompoundTag();
        assertTrue(saved.m_128471_("WinterInsulated"));
        mark.m_128379_("WinterInsulated", true);
        // Loading a tag that holds just the top-level mark must restore it into persistent data.
        loaded.m_142466_(mark);
        assertTrue(loaded.getPersistentData().m_128471_("WinterInsulated"));
        // m_5995_ builds the tag sent to clients, so the mark also has to survive syncing.
        assertTrue(loaded.m_5995_().m_128471_("WinterInsulated"));
    }

    @Test
    void travellerBootsWithoutStrideAreHalved() {
        ItemStack boots = new ItemStack(TCItems.TRAVELLER_BOOTS.get());
        player.setItemSlot(EquipmentSlot.FEET, boots);
        for (boolean stride : new boolean[] {false, true}) {
            // The tag goes on the same stack the player wears, so the second pass sees stride
            // without the item being equipped again.
            if (stride) boots.m_41784_().m_128379_("WinterStride", true);
            // Velocity is zeroed on every pass, so the measured length is only what one armour
            // tick added.
            player.m_20256_(Vec3.f_82478_);
            ((TravellerBootsItem) boots.m_41720_()).onArmorTick(boots, level, player);
            // One tick adds 0.05 without WinterStride and 0.1 with it.
            assertEquals(stride ? 0.1 : 0.05, player.m_20184_().m_82553_(), 1e-6);
            // From a base of 0.02, air speed becomes 0.04 without stride and 0.06 with it.
            assertEquals(stride ? 0.06f : 0.04f, TravellerBootsItem.airSpeed(0.02f, player), 1e-6);
        }
        // Clears the feet slot so later tests do not tick these boots.
        player.setItemSlot(EquipmentSlot.FEET, ItemStack.f_41583_);
    }

    @Test
    void theTerminalKeepsItsBookOpenAndPrintsRefusedNotesFromItsOwnPaper() {
        ItemStack terminal = new ItemStack(Terminal.ITEM.get());
        player.setItemSlot(EquipmentSlot.MAINHAND, terminal);
        // Both extra checks answer false, so the session can only be valid through the terminal
        // path.
        ServerResearchBookSession session = ResearchBookOpening.open(player, InteractionHand.MAIN_HAND, s -> false, s -> false);
        assertFalse(session.contextValid());
        // The book stays valid only while the player's UUID is in BOOK_FROM_TERMINAL.
        Terminal.BOOK_FROM_TERMINAL.add(player.m_20148_());
        assertTrue(session.contextValid());
        Terminal.BOOK_FROM_TERMINAL.remove(player.m_20148_());
        ResearchCatalogs.catalog().define(new ResearchDefinition("WT_TEST_NOTE", 0, List.of("ignis", "aqua")));
        // Without a WTPaper count on the terminal, a known note is refused with PAPER.
        assertEquals(ResearchBookInventory.Status.PAPER, ResearchBookInventory.requestNote(player, null, "WT_TEST_NOTE", 0).status());
        terminal.m_41784_().m_128405_("WTPaper", 1);
        // An unknown research id gives UNKNOWN and must use no paper. It runs before the CREATED
        // request, so the single sheet is still there.
        assertEquals(ResearchBookInventory.Status.UNKNOWN, ResearchBookInventory.requestNote(player, null, "WT_MISSING", 0).status());
        assertEquals(ResearchBookInventory.Status.CREATED, ResearchBookInventory.requestNote(player, null, "WT_TEST_NOTE", 0).status());
        // Creating the note used the one sheet, leaving 0.
        assertEquals(0, Terminal.paper(terminal));
        // Exactly one ResearchNotesItem landed in the main inventory.
        assertEquals(1, player.m_150109_().f_35974_.stream().filter(s -> s.m_41720_() instanceof ResearchNotesItem).count());
        player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
    }

    @Test
    void theOldGatherHudDrawsNothing() {
        // A live status is set first, so an empty draw list cannot come from having nothing to
        // show.
        ClientHooks.status(new ThermalEngine.Status(2, true, 0, 0));
        List<String> drawn = new ArrayList<>();
        GuiGraphics graphics = new GuiGraphics(game.client, null) {
            // Records every string passed to m_280056_ instead of drawing it.
            @Override public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) { drawn.add(text); return x; }
        };
        ClientHooks.hud(null, graphics, 0, 320, 240);
        // The HUD call must write no text at all.
        assertEquals(List.of(), drawn);
    }
}
