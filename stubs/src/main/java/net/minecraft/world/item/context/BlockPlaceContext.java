// Stand-in for Minecraft's net.minecraft.world.item.context.BlockPlaceContext: only what the mod calls.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos pos;
    private final boolean replaceClicked;

    public BlockPlaceContext(UseOnContext c) {
        super(c.m_43725_(), c.m_43723_(), c.m_43724_(), c.m_43722_(), c.hitResult());
        replaceClicked = c.m_43725_().m_8055_(c.m_8083_()).m_247087_();
        pos = replaceClicked ? c.m_8083_() : c.m_8083_().m_121945_(c.m_43719_());
    }

    @Override public BlockPos m_8083_() { return pos; }
    public boolean m_7059_() { return replaceClicked || m_43725_().m_8055_(pos).m_247087_(); }
}
