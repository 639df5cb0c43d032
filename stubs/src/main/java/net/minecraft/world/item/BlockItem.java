// Stand-in for Minecraft's net.minecraft.world.item.BlockItem: only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.core.registries.BuiltInRegistries;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) { super(properties); this.block = block; }

    public Block m_40614_() { return block; }

    @Override String descriptionId() {
        ResourceLocation key = BuiltInRegistries.f_256975_.m_7981_(block);
        return key == null ? super.descriptionId() : "block." + key.m_135827_() + "." + key.m_135815_().replace('/', '.');
    }

    /**
     * Unlike the game's placing, this stub checks for no entity in the way and plays no place
     * sound.
     */
    @Override public InteractionResult m_6225_(UseOnContext context) {
        BlockPlaceContext place = new BlockPlaceContext(context);
        if (!place.m_7059_()) return InteractionResult.FAIL;
        BlockState state = block.m_5573_(place);
        if (state == null) return InteractionResult.FAIL;
        Level level = place.m_43725_();
        BlockPos pos = place.m_8083_();
        if (!level.f_46443_) {
            level.m_7731_(pos, state, 3);
            Player player = place.m_43723_();
            block.m_6402_(level, pos, state, player, place.m_43722_());
            if (player == null || !player.m_150110_().f_35937_) place.m_43722_().m_41774_(1);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
