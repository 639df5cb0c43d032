/*
 * Adds the heater's Ponder guide under mod id "meltenor": two storyboards, one on building the
 * heater and one on room heating, are attached to five components, four from this mod and one
 * Thaumcraft alchemical construct, all under one tag. register adds the plugin at most once, and
 * verifyRegistration calls it, rebuilds the Ponder index when scenes are missing, and logs a
 * count. The two scene builders share helpers: text shows a caption and waits, materials lays out
 * the unformed 3x3x3 structure, and formed overwrites those same 27 positions with formed boiler
 * blocks.
 */
package dev.meltenor;

import com.mojang.logging.LogUtils;

import java.util.List;

import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.registration.PonderTagRegistrationHelper;
import net.createmod.ponder.api.registration.SceneRegistryAccess;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class PonderCompat implements PonderPlugin {
    /**
     * registerScenes passes this tag id with every storyboard, and registerTags registers it and
     * adds it to every component, so both must keep using this one value.
     */
    private static final ResourceLocation HEATING = new ResourceLocation("meltenor", "heating");
    /**
     * Adds the plugin only if none with mod id "meltenor" is present, so repeated calls
     * register it once; synchronized keeps concurrent callers from both passing the check.
     */
    public static synchronized void register() {
        if (PonderIndex.streamPlugins().noneMatch(p -> p.getModId().equals("meltenor"))) PonderIndex.addPlugin(new PonderCompat());
    }
    /**
     * Registers if needed, reloads the index when any component has no scenes, then logs how many
     * registry entries map a component to a "meltenor" scene.
     */
    static void verifyRegistration() {
        register();
        SceneRegistryAccess access = PonderIndex.getSceneAccess();
        // The rebuild happens only when at least one of the five components has no scenes, for
        // example when the plugin was added after the index was built; if all five have scenes, no
        // reload happens.
        if (components().stream().anyMatch(component -> !access.doScenesExistForId(component))) PonderIndex.reload();
        // An entry counts only if its key is one of components() and its scene id is in the
        // "meltenor" namespace, so other plugins' scenes for the same items are left out.
        long mappings = access.getRegisteredEntries().stream()
                .filter(entry -> components().contains(entry.getKey()))
                .filter(entry -> entry.getValue().getNamespace().equals("meltenor")).count();
        LogUtils.getLogger().info("Winter Thaumaturgy Ponder: {} item-to-scene entries", mappings);
    }

    @Override
    public String getModId() { return "meltenor"; }

    /**
     * Builds a new list on every call, including once per registry entry inside
     * verifyRegistration's filter. The fifth id is in the "thaumcraft" namespace, so this mod's
     * scenes and tag are attached to that item as well.
     */
    private static List<ResourceLocation> components() {
        return List.of(MelteNor.HEATER_BASE_ITEM.getId(), MelteNor.RADIATOR_ITEM.getId(),
                MelteNor.WALL_PORT_ITEM.getId(), MelteNor.TUBE_INSULATION.getId(),
                new ResourceLocation("thaumcraft", "alchemical_construct"));
    }

    @Override
    public void registerScenes(PonderSceneRegistrationHelper<ResourceLocation> helper) {
        ResourceLocation build = new ResourceLocation("meltenor", "heating/build");
        ResourceLocation rooms = new ResourceLocation("meltenor", "heating/rooms");
        // Every component gets both storyboards, so any of the five items opens the same two
        // scenes.
        for (ResourceLocation component : components()) {
            helper.addStoryBoard(component, build, PonderCompat::build, HEATING);
            helper.addStoryBoard(component, rooms, PonderCompat::rooms, HEATING);
        }
    }

    @Override
    public void registerTags(PonderTagRegistrationHelper<ResourceLocation> helper) {
        helper.registerTag(HEATING).title("凛冬秘仪").description("源质暖炉的建造、接管和分房供暖").item(MelteNor.RADIATOR_ITEM.get()).addToIndex().register();
        for (ResourceLocation component : components()) helper.addTagToComponent(component, HEATING);
    }

    /**
     * The caption stays for ticks and the scene then idles ticks + 10, so a 90-tick caption holds
     * the scene for 100 ticks and the next step starts only after the caption has closed.
     */
    private static void text(SceneBuilder scene, String text, int ticks) {
        scene.overlay().showText(ticks).text(text).independent(); scene.idle(ticks + 10);
    }
    /**
     * The loop variable named y sets world X and the one named z sets world height, so the cells
     * (y, z, x) fill X 1..3, height 1..3 and Z 2..4. The layer that build shows at height 1 is
     * therefore every cell with z equal to 0. Each cell's block is looked up in the Forge block
     * registry from the id that BoilerStructure.material gives.
     */
    private static void materials(SceneBuilder scene) {
        for (int y = 0; y < 3; y++) for (int z = 0; z < 3; z++) for (int x = 0; x < 3; x++)
            scene.world().setBlock(new BlockPos(1 + y, 1 + z, 2 + x), ForgeRegistries.BLOCKS.getValue(new ResourceLocation(BoilerStructure.material(y, z, x))).m_49966_(), false);
    }
    /**
     * Uses the same cell-to-position mapping as materials, so each formed block replaces exactly
     * one material block. Each gets its part from BoilerStructure.part, faces north and has HOT
     * set.
     */
    private static void formed(SceneBuilder scene) {
        for (int y = 0; y < 3; y++) for (int z = 0; z < 3; z++) for (int x = 0; x < 3; x++)
            scene.world().setBlock(new BlockPos(1 + y, 1 + z, 2 + x), MelteNor.BOILER.get().m_49966_()
                    .m_61124_(BoilerBlock.PART, BoilerStructure.part(y, z, x)).m_61124_(BoilerBlock.FACING, Direction.NORTH)
                    .m_61124_(BoilerBlock.HOT, true), true);
    }

    private static void build(SceneBuilder scene, SceneBuildingUtil util) {
        scene.title("heating_build", "源质暖炉：建造与补充源质");
        scene.configureBasePlate(0, 0, 9); scene.scaleSceneView(0.85f); scene.showBasePlate(); materials(scene);
        scene.world().showSection(util.select().fromTo(1, 1, 2, 3, 1, 4), Direction.DOWN);
        text(scene, "底层：四角地狱砖，四边神秘块，中心铜块。", 90);
        scene.world().showSection(util.select().fromTo(1, 2, 2, 3, 2, 4), Direction.DOWN);
        text(scene, "中层：前后守卫者玻璃，左右炼金构材，中心留空。", 100);
        scene.world().showSection(util.select().fromTo(1, 3, 2, 3, 3, 4), Direction.DOWN);
        text(scene, "顶层：地狱砖与神秘块，中间放置炼金构材。", 90); scene.addKeyframe();
        text(scene, "完成相关研究后，法杖右击任意外部方块。需要5火、5秩序灵气。", 100); formed(scene);
        // The corner cell (1,1,2) becomes the master: its master is its own position and it starts
        // with 128 energy.
        scene.world().modifyBlockEntity(new BlockPos(1, 1, 2), HeatEntity.class, boiler -> { boiler.energy = 128; boiler.master = boiler.m_58899_(); });
        // The middle cell (2,2,3), which is loop cell (1,1,1), points its master at the corner
        // cell.
        scene.world().modifyBlockEntity(new BlockPos(2, 2, 3), HeatEntity.class, boiler -> boiler.master = new BlockPos(1, 1, 2));
        text(scene, "右击玻璃打开总控界面，放入能量源质罐。最多储存256点，只转移可容纳的数量。", 120);
        text(scene, "无需炼狱熔炉、无需水源。停机或没有供暖需求时，不消耗源质。", 100); scene.markAsFinished();
    }

    private static void rooms(SceneBuilder scene, SceneBuildingUtil util) {
        scene.title("heating_rooms", "分支供暖、温控与超载");
        scene.configureBasePlate(0, 0, 9); scene.showBasePlate(); formed(scene);
        scene.world().showSection(util.select().fromTo(1, 1, 2, 3, 3, 4), Direction.DOWN);
        // Two branch endpoints, at Z 2 and Z 6, each get a heater base with a hot radiator
        // directly above it.
        for (BlockPos base : List.of(new BlockPos(6, 1, 2), new BlockPos(6, 1, 6))) {
            scene.world().setBlock(base, MelteNor.HEATER_BASE.get().m_49966_(), false);
            scene.world().setBlock(base.m_7494_(), MelteNor.RADIATOR.get().m_49966_().m_61124_(RadiatorBlock.HOT, true), false);
        }
        for (int x = 4; x <= 6; x++) scene.world().setBlock(new BlockPos(x, 1, 3), ForgeRegistries.BLOCKS.getValue(new ResourceLocation("thaumcraft", "essentia_tube")).m_49966_(), false);
        scene.world().setBlock(new BlockPos(4, 2, 3), ForgeRegistries.BLOCKS.getValue(new ResourceLocation("thaumcraft", "essentia_tube")).m_49966_(), false);
        // This run starts at Z 2 and so overwrites the heater base at (6,1,2) with a tube; the
        // next line puts the base back.
        for (int z = 2; z <= 5; z++) scene.world().setBlock(new BlockPos(6, 1, z), ForgeRegistries.BLOCKS.getValue(new ResourceLocation("thaumcraft", "essentia_tube")).m_49966_(), false);
        scene.world().setBlock(new BlockPos(6, 1, 2), MelteNor.HEATER_BASE.get().m_49966_(), false);
        scene.world().setBlock(new BlockPos(4, 1, 3), ForgeRegistries.BLOCKS.getValue(new ResourceLocation("thaumcraft", "essentia_tube")).m_49966_(), false);
        scene.world().setBlock(new BlockPos(6, 1, 3), ForgeRegistries.BLOCKS.getValue(new ResourceLocation("thaumcraft", "essentia_tube")).m_49966_(), false);
        // The shown region spans X 4..7, height 1..3 and Z 1..7, which covers the tubes, both
        // bases and the radiators at height 2.
        scene.world().showSection(util.select().fromTo(4, 1, 1, 7, 3, 7), Direction.DOWN);
        text(scene, "底座与本体分别放置。底座四个侧面和底面可接管，顶面安装本体。", 120);
        text(scene, "一个出口可连接主管，再分支到不同房间，无需回路；共同主管和设备不会重复计费。", 120);
        scene.addKeyframe();
        text(scene, "右击上方本体，用滑块设置目标温度。室外越冷、空间越大或漏风越多，保温需求越高。", 120);
        text(scene, "同房间多台设备分担一次需求。暖炉基础消耗只收一次，界面显示总耗速和预计续航。", 120);
        text(scene, "超载许可可在暖炉界面开启。实际超过额定输出才积累不稳定度；100%时爆炸并释放咒波黏浆！", 140);
        scene.markAsFinished();
    }
}
