/*
 * Structure processor that wears placed ruin pieces by swapping chosen blocks for a
 * Blocks.f_50016_ state with no block data. It is registered as meltenor:ruin_wear once register
 * attaches the deferred register to the given bus. Every choice draws from a random source rebuilt
 * per block from the piece origin and world seed, so a piece wears the same way each time it is
 * generated with that seed.
 */
package dev.meltenor;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

final class RuinWear extends StructureProcessor {
    static final RuinWear INSTANCE = new RuinWear();
    private static final Codec<RuinWear> CODEC = Codec.unit(INSTANCE);
    private static final DeferredRegister<StructureProcessorType<?>> TYPES =
            DeferredRegister.create(Registries.f_256983_, "meltenor");
    private static final RegistryObject<StructureProcessorType<RuinWear>> TYPE =
            TYPES.register("ruin_wear", () -> () -> CODEC);
    static void register(IEventBus bus) { TYPES.register(bus); }
    @Override protected StructureProcessorType<?> m_6953_() { return TYPE.get(); }
    @Override
    public StructureTemplate.StructureBlockInfo m_7382_(LevelReader reader, BlockPos pieceOrigin,
            BlockPos structureOrigin, StructureTemplate.StructureBlockInfo original,
            StructureTemplate.StructureBlockInfo current, StructurePlaceSettings settings) {
        if (current.f_74676_().m_60795_()) return current;
        BlockPos local = original.f_74675_();
        // Outside a WorldGenLevel the world-seed part is 0. Adding or reordering the draws below
        // changes the wear of every piece.
        RandomSource random = RandomSource.m_216335_(pieceOrigin.m_121878_()
                ^ (reader instanceof WorldGenLevel generation ? generation.m_7328_() : 0L));
        // Every block of a piece repeats these draws, so fragile (one in five) and matrix (15 in
        // 100) hold for the whole piece, and its pedestals and turret stones share one fate.
        boolean fragile = random.m_188503_(5) == 0;
        boolean matrix = random.m_188503_(100) < 15;
        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(original.f_74676_().m_60734_());
        if (key != null && key.m_135827_().equals("thaumcraft")) {
            String name = key.m_135815_();
            // Turret stones are the arcane_stone blocks in four columns at x 3 or 7 and z 2 or 6,
            // at heights 1 to 3.
            boolean turret = name.equals("arcane_stone") && local.m_123342_() > 0 && local.m_123342_() < 4
                    && (local.m_123341_() == 3 || local.m_123341_() == 7)
                    && (local.m_123343_() == 2 || local.m_123343_() == 6);
            if (turret || name.equals("arcane_pedestal") || name.equals("infusion_matrix"))
                return fragile && (!name.equals("infusion_matrix") || matrix) ? current : empty(current);
        }
        if (current.f_74677_() != null || current.f_74676_().m_155947_()) return current;

        // The layout is seeded by the piece origin and world seed, so every block of a piece agrees on it.
        int pillarX = 1 + random.m_188503_(9);
        int pillarZ = 1 + random.m_188503_(9);
        int pillarTrim = random.m_188503_(3) + 1;
        int wall = random.m_188503_(4);
        int wallSpan = 2 + random.m_188503_(7);
        int wallHeight = 1 + random.m_188503_(3);
        int x = local.m_123341_(), y = local.m_123342_(), z = local.m_123343_();
        // From height 5 up, a diamond of radius pillarTrim around column (pillarX, pillarZ) is
        // cut; pillar (4, 6) with trim 2 removes (5, y, 7).
        if (y >= 5 && Math.abs(x - pillarX) + Math.abs(z - pillarZ) <= pillarTrim)
            return empty(current);
        boolean edge = switch (wall) {
            case 0 -> x == 0; case 1 -> x == 10; case 2 -> z == 0; default -> z == 10;
        };
        // The breach is a radius-2 diamond on the chosen face. It is centred at height wallHeight
        // and at wallSpan along z for walls 0 and 1, or along x for walls 2 and 3; wall 0 with
        // span 5 and height 2 removes (0, 3, 6).
        if (edge && y > 0 && Math.abs(y - wallHeight)
                + Math.abs((wall < 2 ? z : x) - wallSpan) <= 2)
            return empty(current);
        // The floor patch is the five cells around (8, 1). Since the coin flip is also shared by
        // the piece, the patch goes whole or not at all.
        if (y == 0 && x >= 7 && z <= 2 && (x - 8) * (x - 8)
                + (z - 1) * (z - 1) <= 1 && random.m_188499_())
            return empty(current);
        return current;
    }
    private static StructureTemplate.StructureBlockInfo empty(StructureTemplate.StructureBlockInfo info) {
        return new StructureTemplate.StructureBlockInfo(info.f_74675_(), Blocks.f_50016_.m_49966_(), null);
    }
}
