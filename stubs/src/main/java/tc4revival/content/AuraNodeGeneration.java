// Stand-in for the host mod's tc4revival.content.AuraNodeGeneration: places aura nodes with a planned composition.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.LegacyAspect;
import tc4revival.aspect.TCAspects;

public final class AuraNodeGeneration {
    public record Result(AspectAmounts aspects, AuraNodeType type, String modifier) {}
    private static final LegacyAspect[] PRIMALS = {LegacyAspect.AIR, LegacyAspect.EARTH, LegacyAspect.FIRE, LegacyAspect.WATER, LegacyAspect.ORDER, LegacyAspect.ENTROPY};
    private AuraNodeGeneration() {}
    public static boolean place(WorldGenLevel level, BlockPos center, Result plan) {
        if (!level.m_46859_(center)) return false;
        level.m_7731_(center, TCArcane.AURA_NODE.get().m_49966_(), 3);
        if (!(level.m_7702_(center) instanceof AuraNodeBlockEntity node)) return false;
        node.type = (byte) plan.type().ordinal();
        node.aspects = new AspectAmounts().merge(plan.aspects());
        node.base = new AspectAmounts().merge(plan.aspects());
        node.m_6596_();
        return true;
    }
    public static boolean createRandom(WorldGenLevel level, BlockPos center, RandomSource random, boolean optionA, boolean optionB, boolean optionC) {
        AspectAmounts aspects = new AspectAmounts();
        for (int i = 1 + random.m_188503_(3); i > 0; i--) aspects.add(TCAspects.get(PRIMALS[random.m_188503_(PRIMALS.length)]), 10 + random.m_188503_(20));
        return place(level, center, new Result(aspects, AuraNodeType.NORMAL, null));
    }
}
