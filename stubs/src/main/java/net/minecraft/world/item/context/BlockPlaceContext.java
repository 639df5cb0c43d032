// Stand-in for Minecraft's net.minecraft.world.item.context.BlockPlaceContext: only what the mod calls.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos pos;
    private final boolean replaceClicked;

    public BlockPlaceContext(UseOnContext c) {
        super(c.m_43725_(), c.m_43723_(), c.m_43724_(), c.m_43722_(), c.hitResult());
        replaceClicked = replaceable(c.m_43725_().m_8055_(c.m_8083_()), true);
        pos = replaceClicked ? c.m_8083_() : c.m_8083_().m_121945_(c.m_43719_());
    }

    @Override public BlockPos m_8083_() { return pos; }
    public boolean m_7059_() { return replaceClicked || replaceable(m_43725_().m_8055_(pos), false); }

    /** The game's rule: snow layers give way to more snow from the hand (only from above when clicked), otherwise only a single layer does. */
    private boolean replaceable(BlockState state, boolean clicked) {
        if (!(state.m_60734_() instanceof SnowLayerBlock)) return state.m_247087_();
        int layers = state.m_61143_(SnowLayerBlock.f_56581_);
        if (!m_43722_().m_41619_() && m_43722_().m_150930_(state.m_60734_().m_5456_()) && layers < 8) return !clicked || m_43719_() == Direction.UP;
        return layers == 1;
    }
}
