/*
 * Creates a bush-type block that copies the properties of Blocks.f_50113_, reports 9 from m_60953_
 * for every state, and widens where it may stand.
 */
package dev.meltenor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class MysticPlantBlock extends BushBlock {
	public MysticPlantBlock() {
		super(BlockBehaviour.Properties.m_60926_(Blocks.f_50113_).m_60953_(state -> 9));
	}

	@Override
	protected boolean m_6266_(BlockState state, BlockGetter level, BlockPos pos) {
		// The block accepts whatever the superclass accepts, plus states in tag f_13061_ and the
		// block registered as thaumcraft:taint_soil, which is compared by id.
		return super.m_6266_(state, level, pos) || state.m_204336_(BlockTags.f_13061_)
			|| BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()).equals(new ResourceLocation("thaumcraft", "taint_soil"));
	}
}
