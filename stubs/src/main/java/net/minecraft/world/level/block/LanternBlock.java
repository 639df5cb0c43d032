// Stand-in for Minecraft's net.minecraft.world.level.block.LanternBlock: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * No waterlogged property here, unlike Minecraft's lantern.
 */
public class LanternBlock extends Block {
    public LanternBlock(Properties properties) { super(properties); m_49959_(m_49966_().m_61124_(f_153459_, false)); }
    public static final BooleanProperty f_153459_ = BooleanProperty.m_61465_("hanging");
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_153459_); }
}
