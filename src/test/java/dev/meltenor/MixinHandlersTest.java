package dev.meltenor;

import static org.junit.jupiter.api.Assertions.*;

import dev.meltenor.mixin.*;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.*;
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
import net.minecraft.world.item.crafting.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.phys.*;
import net.minecraftforge.fml.loading.StandInLoader;
import org.junit.jupiter.api.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.spongepowered.asm.mixin.injection.callback.*;
import tc4revival.aspect.*;
import tc4revival.content.*;
import tc4revival.research.*;
import thaumcraft.api.ThaumcraftApiHelper;

class MixinHandlersTest {
    static StandInLoader game;
    static ServerLevel level;
    static ServerPlayer player;

    @BeforeAll static void boot() {
        game = Game.boot();
        level = game.level;
        player = game.player;
        BuiltInRegistries.registry(Registries.f_256952_).bindTag(WinterSurfaceFeature.AFFECTED, List.of(game.biomes.getDefault()));
    }

    static Object call(Object self, Class<?> owner, String handler, Object... args) throws Exception {
        for (Method m : owner.getDeclaredMethods()) if (m.getName().endsWith("$" + handler)) { m.setAccessible(true); return m.invoke(self, args); }
        throw new NoSuchMethodException(handler);
    }

    static <R> CallbackInfoReturnable<R> cir(R returned) { return new CallbackInfoReturnable<>("target", true, returned); }

    static Holder<net.minecraft.world.level.biome.Biome> biome(String path) {
        return BuiltInRegistries.registry(Registries.f_256952_).m_246971_(ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("meltenor", path)));
    }

    /** A subclass of the target holding the mixin's members, as applying the mixin merges them into the target. */
    static Class<?> merged(Class<?> mixin, Class<?> target) throws Exception {
        String name = "dev/meltenor/Merged" + mixin.getSimpleName(), parent = Type.getInternalName(target);
        ClassWriter out = new ClassWriter(0);
        ClassVisitor copy = new ClassVisitor(Opcodes.ASM9, out) {
            @Override public void visit(int version, int access, String n, String signature, String superName, String[] interfaces) { super.visit(version, Opcodes.ACC_PUBLIC | Opcodes.ACC_SUPER, n, null, parent, null); }
            @Override public MethodVisitor visitMethod(int access, String n, String d, String signature, String[] exceptions) { return n.equals("<init>") ? null : super.visitMethod(access, n, d, signature, exceptions); }
            @Override public void visitEnd() {
                for (Constructor<?> c : target.getConstructors()) {
                    String d = Type.getConstructorDescriptor(c);
                    MethodVisitor m = super.visitMethod(Opcodes.ACC_PUBLIC, "<init>", d, null, null);
                    m.visitVarInsn(Opcodes.ALOAD, 0);
                    int slot = 1;
                    for (Type t : Type.getArgumentTypes(d)) { m.visitVarInsn(t.getOpcode(Opcodes.ILOAD), slot); slot += t.getSize(); }
                    m.visitMethodInsn(Opcodes.INVOKESPECIAL, parent, "<init>", d, false);
                    m.visitInsn(Opcodes.RETURN);
                    m.visitMaxs(slot, slot);
                }
                super.visitEnd();
            }
        };
        try (var in = mixin.getResourceAsStream(mixin.getSimpleName() + ".class")) {
            new ClassReader(in).accept(new ClassRemapper(copy, new SimpleRemapper(Type.getInternalName(mixin), name)), 0);
        }
        return MethodHandles.lookup().defineClass(out.toByteArray());
    }

    @Test
    void snowMeltsNextToHeatAndStopsGrowingAtFourLayersInAffectedBiomes() throws Exception {
        BlockPos warm = new BlockPos(20, 64, 20), cold = new BlockPos(30, 64, 30), over = new BlockPos(5, 65, 5), outside = new BlockPos(200, 65, 200);
        BlockState three = Blocks.f_50125_.m_49966_().m_61124_(SnowLayerBlock.f_56581_, 3);
        level.m_7731_(warm.m_7918_(1, 0, 0), Blocks.f_49991_.m_49966_(), 2);
        for (BlockPos pos : List.of(warm, cold)) {
            level.m_7731_(pos, three, 2);
            CallbackInfo ci = new CallbackInfo("randomTick", true);
            call(new SnowHeatMixin() {}, SnowHeatMixin.class, "meltSnow", three, level, pos, RandomSource.m_216335_(1), ci);
            assertTrue(ci.isCancelled());
            assertEquals(pos == warm ? 2 : 3, level.m_8055_(pos).m_61143_(SnowLayerBlock.f_56581_));
        }
        game.biomes.setBiome(outside, biome("magical_caves"));
        for (int layers = 3; layers <= 4; layers++) for (BlockPos pos : List.of(over, outside)) {
            level.m_7731_(pos.m_7495_(), Blocks.f_50125_.m_49966_().m_61124_(SnowLayerBlock.f_56581_, layers), 2);
            CallbackInfoReturnable<Boolean> snows = cir(true);
            call(new SnowHeightLimitMixin() {}, SnowHeightLimitMixin.class, "limitSnow", level, pos, snows);
            assertEquals(layers < 4 || pos == outside, snows.getReturnValue(), layers + " " + pos);
        }
    }

    @Test
    void theWandOpensARadiatorFirstAndLeavesOtherBlocksToItsOwnUse() throws Exception {
        BlockPos radiator = new BlockPos(3, 64, 3), stone = new BlockPos(3, 63, 6);
        level.m_7731_(radiator, MelteNor.RADIATOR.get().m_49966_(), 3);
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(TCItems.CASTING_WAND.get()));
        for (BlockPos pos : List.of(stone, radiator)) {
            CallbackInfoReturnable<InteractionResult> use = cir(null);
            call(new WandInteractionsMixin() {}, WandInteractionsMixin.class, "beforeNativeUse", player.m_21205_(),
                    new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false)), use);
            assertEquals(pos == radiator, use.isCancelled());
        }
        assertInstanceOf(HeaterMenu.class, player.f_36096_);
        player.f_36096_ = player.f_36095_;
        player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
    }

    static class LiningRecipe extends LiningInfusionMixin implements Recipe<Container> {
        final ResourceLocation id;
        LiningRecipe(String path) { id = new ResourceLocation("meltenor", path); }
        public ResourceLocation m_6423_() { return id; }
        public boolean m_5818_(Container container, Level level) { return false; }
        public ItemStack m_5874_(Container container, RegistryAccess access) { return ItemStack.f_41583_; }
        public ItemStack m_8043_(RegistryAccess access) { return ItemStack.f_41583_; }
        public RecipeType<?> m_6671_() { return null; }
    }

    @Test
    void liningRecipesTakeOverCentreChecksAndPlansWhileOtherInfusionsKeepTheirOwn() throws Exception {
        ItemStack coat = new ItemStack(ThermalContent.CLOTHES.get(1).get()), full = coat.m_41777_();
        full.m_41784_().m_128405_(Lining.WARM, 3);
        for (String kind : List.of("lining_warm", "lining_cold", "other")) {
            CallbackInfoReturnable<Boolean> open = cir(null), none = cir(null);
            CallbackInfoReturnable<InfusionRecipe.Plan> plan = cir(null);
            call(new LiningRecipe(kind), LiningInfusionMixin.class, "center", coat, open);
            call(new LiningRecipe(kind), LiningInfusionMixin.class, "center", full, none);
            call(new LiningRecipe(kind), LiningInfusionMixin.class, "planCenter", coat, plan);
            assertEquals(!kind.equals("other"), open.isCancelled() && none.isCancelled() && plan.isCancelled());
            if (kind.equals("other")) continue;
            assertTrue(open.getReturnValue() && !none.getReturnValue());
            assertEquals(1, plan.getReturnValue().output().stack().m_41783_().m_128451_(kind.equals("lining_warm") ? Lining.WARM : Lining.COOL));
        }
    }

    @Test
    void mountainOresRetuneAttemptsAndPutInfusedDepositsInsideTheLevelsBuildRange() throws Exception {
        CallbackInfoReturnable<Integer> infused = cir(3);
        call(null, MountainOreMixin.class, "legacyDensity", RandomSource.m_216335_(1), infused);
        assertEquals(30, infused.getReturnValue());
        assertEquals(27, call(null, MountainOreMixin.class, "commonDensity", 18));
        ChunkPos chunk = new ChunkPos(0, 0);
        for (int slot = 0; slot <= 1; slot++)
            assertEquals(slot == 1 ? 20 : 3, call(null, MountainOreMixin.class, "expandedDensity", level, chunk, null, 0, 8, new int[3], slot, 2));
        ServerLevel low = new ServerLevel(game.server, new PrimaryLevelData(), Level.f_46429_, RegistryAccess.SHARED,
                new DimensionType(false, true, true, false, false, 0, 128), level.m_7726_().m_8481_(), 0);
        RandomSource random = RandomSource.m_216335_(5);
        int top = 0;
        for (int i = 0; i < 200; i++) for (int y : new int[] {(int) call(null, MountainOreMixin.class, "legacyHeight", -99, low, chunk, random, false),
                (int) call(null, MountainOreMixin.class, "expandedHeight", -99, low, chunk, random, 200, 400, new int[3], 1, 2)}) {
            assertTrue(y >= 8 && y < 120, "y " + y);
            top = Math.max(top, y);
        }
        assertTrue(top > 64);
        assertEquals(-99, call(null, MountainOreMixin.class, "expandedHeight", -99, low, chunk, random, 200, 400, new int[3], 0, 2));
    }

    @Test
    void terrainNodesGainCompoundsUpHighAndAnExtraNodeOnlyWhenTheWildOneFailed() throws Exception {
        for (int y : new int[] {65, 220}) {
            AuraNodeGeneration.Result node = new AuraNodeGeneration.Result(new AspectAmounts().add(TCAspects.get(LegacyAspect.EARTH), 10), AuraNodeType.NORMAL, null);
            call(null, TerrainNodeAspectsMixin.class, "roughAspects", level, new BlockPos(8, y, 8), node, cir(true));
            assertEquals(y > 96, node.aspects().size() > 1);
            assertFalse(node.aspects().primals().isEmpty());
        }
        long seed = 0;
        while (RandomSource.m_216335_(seed).m_188500_() >= 1 / 36.0) seed++;
        for (boolean placedAlready : new boolean[] {true, false}) {
            CallbackInfoReturnable<Boolean> blessed = cir(false), wild = cir(placedAlready);
            call(null, TerrainNodePlacementMixin.class, "flatNodes", level, new ChunkPos(1, 1), RandomSource.m_216335_(seed), true, blessed);
            call(null, TerrainNodePlacementMixin.class, "flatNodes", level, new ChunkPos(1, 1), RandomSource.m_216335_(seed), false, wild);
            assertTrue(!blessed.getReturnValueZ() && wild.getReturnValueZ());
            assertEquals(!placedAlready, level.m_8055_(new BlockPos(24, 65, 24)).m_60713_(TCArcane.AURA_NODE.get()));
        }
    }

    @Test
    void caveEcologyAnswersLegacyFloorsAndTaintOnlyWhereItRules() throws Exception {
        CallbackInfoReturnable<Integer> floor = cir(0);
        call(null, CaveForestFloorMixin.class, "caveFloor", level, 4, 4, floor);
        assertFalse(floor.isCancelled());
        BlockPos tainted = new BlockPos(-300, 20, -300), plain = new BlockPos(-300, 20, 300);
        game.biomes.setBiome(tainted, biome("tainted_caves"));
        for (BlockPos pos : List.of(tainted, plain)) {
            CallbackInfoReturnable<Boolean> inside = cir(true);
            call(null, CaveTaintMixin.class, "caveTaint", level, pos, inside);
            assertEquals(pos == plain, inside.getReturnValue());
        }
    }

    @Test
    void jigsawVillagesAndRuinsNeedLevelGround() throws Exception {
        for (int x = -80; x <= 80; x++) for (int z = -80; z <= 80; z++) level.m_7731_(new BlockPos(x, 63, z), Blocks.f_50440_.m_49966_(), 2);
        MappedRegistry<StructureTemplatePool> pools = new MappedRegistry<>(ResourceKey.createRegistryKey(new ResourceLocation("worldgen/template_pool")));
        Field startPool = VillageTerrainMixin.class.getDeclaredField("startPool");
        startPool.setAccessible(true);
        var generator = level.m_7726_().m_8481_();
        for (String pool : List.of("village/plains/town_centers", "meltenor:ruins/camp", "bastion/starts")) for (ChunkPos chunk : List.of(new ChunkPos(0, 0), new ChunkPos(5, 0))) {
            VillageTerrainMixin jigsaw = new VillageTerrainMixin() {};
            startPool.set(jigsaw, pools.register(new ResourceLocation(pool), new StructureTemplatePool()));
            CallbackInfoReturnable<Optional<Structure.GenerationStub>> point = cir(null);
            call(jigsaw, VillageTerrainMixin.class, "flatVillage", new Structure.GenerationContext(generator, generator.m_62218_(), new RandomState(0),
                    level.m_215082_(), RandomSource.m_216335_(1), 0, chunk, level, b -> true), point);
            assertEquals(!pool.startsWith("bastion") && chunk.f_45578_ == 5, point.isCancelled(), pool + " " + chunk);
        }
    }

    @Test
    void meltenorEffectsSortLastAndByIdWhileOthersKeepVanillaOrder() throws Exception {
        Class<?> merged = merged(EffectOrderMixin.class, MobEffectInstance.class);
        MobEffect warm = ThermalContent.WARM.get(), cool = ThermalContent.COOL.get();
        Object[][] pairs = {{warm, MobEffects.f_19604_, 1}, {MobEffects.f_19604_, cool, -1}, {cool, warm, -1}, {warm, cool, 1}, {MobEffects.f_19604_, MobEffects.f_19607_, null}};
        for (Object[] pair : pairs) {
            CallbackInfoReturnable<Integer> order = cir(null);
            call(merged.getConstructor(MobEffect.class, int.class).newInstance(pair[0], 100), merged, "stableOrder", new MobEffectInstance((MobEffect) pair[1], 100), order);
            assertEquals(pair[2], order.getReturnValue() == null ? null : Integer.signum(order.getReturnValue()));
        }
    }

    @Test
    void insulatedTubesKeepTheirMarkThroughSaveLoadAndSync() throws Exception {
        Class<?> merged = merged(TubeCoatingDataMixin.class, EssentiaTubeBlockEntity.class);
        Constructor<?> tube = merged.getConstructor(BlockPos.class, BlockState.class);
        BlockEntity coated = (BlockEntity) tube.newInstance(BlockPos.f_121853_, TCArcane.ESSENTIA_TUBE.get().m_49966_()), loaded = (BlockEntity) tube.newInstance(BlockPos.f_121853_, TCArcane.ESSENTIA_TUBE.get().m_49966_());
        coated.getPersistentData().m_128379_("WinterInsulated", true);
        CompoundTag saved = new CompoundTag();
        call(coated, merged, "save", saved, new CallbackInfo("saveAdditional", false));
        for (CompoundTag tag : List.of(saved, new CompoundTag())) {
            call(loaded, merged, "load", tag, new CallbackInfo("load", false));
            assertTrue(loaded.getPersistentData().m_128471_("WinterInsulated"));
        }
        CallbackInfoReturnable<CompoundTag> sync = cir(new CompoundTag());
        call(loaded, merged, "sync", sync);
        assertTrue(sync.getReturnValue().m_128471_("WinterInsulated"));
    }

    @Test
    void harnessClimateNeedsInfusedGearAndBootsWithoutStrideAreHalved() throws Exception {
        ItemStack harness = new ItemStack(TCItems.HOVER_HARNESS.get()), boots = new ItemStack(TCItems.TRAVELLER_BOOTS.get());
        player.setItemSlot(EquipmentSlot.CHEST, harness);
        assertEquals(false, call(null, HarnessClimateMixin.class, "infused", player, "WT_CLIMATE"));
        harness.m_41784_().m_128379_("WinterClimate", true);
        assertEquals(true, call(null, HarnessClimateMixin.class, "infused", player, "WT_CLIMATE"));
        assertEquals(ThaumcraftApiHelper.isResearchComplete(player, "WT_LINING"), call(null, HarnessClimateMixin.class, "infused", player, "WT_LINING"));
        player.setItemSlot(EquipmentSlot.CHEST, ItemStack.f_41583_);
        player.setItemSlot(EquipmentSlot.FEET, boots);
        TravellerClimateMixin traveller = new TravellerClimateMixin() {};
        for (boolean stride : new boolean[] {false, true}) {
            if (stride) boots.m_41784_().m_128379_("WinterStride", true);
            call(traveller, TravellerClimateMixin.class, "start", boots, level, player, new CallbackInfo("onArmorTick", false));
            assertEquals(stride ? 0.1f : 0.05f, (float) call(traveller, TravellerClimateMixin.class, "speed", 0.1f), 1e-6);
            call(traveller, TravellerClimateMixin.class, "end", boots, level, player, new CallbackInfo("onArmorTick", false));
            CallbackInfoReturnable<Float> air = cir(0.06f);
            call(null, TravellerClimateMixin.class, "air", 0.02f, player, air);
            assertEquals(stride ? 0.06f : 0.04f, air.getReturnValue(), 1e-6);
        }
        assertEquals(0.05f, (float) call(traveller, TravellerClimateMixin.class, "speed", 0.1f), 1e-6);
        player.setItemSlot(EquipmentSlot.FEET, ItemStack.f_41583_);
    }

    static class BookSession extends TerminalBookMixin {
        final ServerPlayer owner;
        BookSession(ServerPlayer owner) { this.owner = owner; }
    }

    @Test
    void theTerminalKeepsItsBookOpenAndPrintsRefusedNotesFromItsOwnPaper() throws Exception {
        ItemStack terminal = new ItemStack(Terminal.ITEM.get());
        player.setItemSlot(EquipmentSlot.MAINHAND, terminal);
        for (boolean fromTerminal : new boolean[] {false, true}) {
            if (fromTerminal) Terminal.BOOK_FROM_TERMINAL.add(player.m_20148_());
            CallbackInfoReturnable<Boolean> valid = cir(false);
            call(new BookSession(player), TerminalBookMixin.class, "terminal", valid);
            assertEquals(fromTerminal, valid.getReturnValue());
        }
        Terminal.BOOK_FROM_TERMINAL.remove(player.m_20148_());
        ResearchCatalogs.catalog().define(new ResearchDefinition("WT_TEST_NOTE", 0, List.of("ignis", "aqua")));
        for (var status : List.of(ResearchBookInventory.Status.INK, ResearchBookInventory.Status.UNKNOWN, ResearchBookInventory.Status.INK, ResearchBookInventory.Status.PAPER)) {
            if (status == ResearchBookInventory.Status.UNKNOWN) terminal.m_41784_().m_128405_("WTPaper", 2);
            boolean printable = Terminal.paper(terminal) > 0 && status != ResearchBookInventory.Status.UNKNOWN;
            CallbackInfoReturnable<Object> note = cir(new ResearchBookInventory.Result(status, Optional.empty()));
            call(null, TerminalNoteMixin.class, "print", player, null, "WT_TEST_NOTE", 0, note);
            assertEquals(printable, note.isCancelled(), status.name());
            if (note.isCancelled()) assertEquals(ResearchBookInventory.Status.CREATED, ((ResearchBookInventory.Result) note.getReturnValue()).status());
        }
        assertEquals(0, Terminal.paper(terminal));
        assertEquals(2, player.m_150109_().f_35974_.stream().filter(s -> s.m_41720_() instanceof ResearchNotesItem).count());
        player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
    }
}
