// Stand-in for Minecraft's net.minecraft.world.level.block.SnowyDirtBlock: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Snowy never follows the block above here; Minecraft updates it when the block above changes.
 */
public class SnowyDirtBlock extends Block {
    public SnowyDirtBlock(Properties properties) { super(properties); m_49959_(m_49966_().m_61124_(f_56637_, false)); }
    public static final BooleanProperty f_56637_ = BooleanProperty.m_61465_("snowy");
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_56637_); }
}
