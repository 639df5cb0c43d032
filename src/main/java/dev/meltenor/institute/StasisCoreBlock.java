/*
 * Defines a decorative block with a fixed 12 by 15 by 12 pixel shape and a data-free block entity.
 * When the block is removed and replaced by a different block, the server side fires two particle
 * bursts and two sounds at its centre. It also sends a translated message to every player within
 * 24 blocks.
 */
package dev.meltenor.institute;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class StasisCoreBlock extends Block implements EntityBlock {
    /**
     * Box in sixteenths of a block: 2 to 14 on x and z, 0 to 15 high, so it leaves a two-pixel
     * margin on each side and one pixel at the top.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(2, 0, 2, 14, 15, 14);

    public StasisCoreBlock() {
        // The light lambda ignores the state, so every state of the block emits level 12.
        super(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283869_)
                .m_60913_(4.0F, 1200.0F).m_60953_(state -> 12)
                .m_60955_().m_60918_(SoundType.f_154654_));
    }

    /**
     * Returns the one shared box for every state and context.
     */
    @Override public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    /**
     * Each placed core gets its own fresh block entity.
     */
    @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new Entity(pos, state);
    }

    /** Breaking the core (not just changing its state) bursts into particles and warns nearby players. */
    @Override public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState next, boolean moved) {
        // Runs only on the server, and only when the next state is a different block, so a state
        // change within the core itself stays silent.
        if (level instanceof ServerLevel server && !state.m_60713_(next.m_60734_())) {
            double x = pos.m_123341_() + 0.5;
            double y = pos.m_123342_() + 0.5;
            double z = pos.m_123343_() + 0.5;
            // 160 particles spread 1.6, 1.0 and 1.6 blocks around the centre, then a tighter burst
            // of 90 at 0.8.
            server.m_8767_(ParticleTypes.f_175821_, x, y, z, 160, 1.6D, 1.0D, 1.6D, 0.03D);
            server.m_8767_(ParticleTypes.f_123789_, x, y, z, 90, 0.8D, 0.8D, 0.8D, 0.06D);
            server.m_5594_(null, pos, SoundEvents.f_144242_, SoundSource.BLOCKS, 1.4F, 0.5F);
            server.m_5594_(null, pos, SoundEvents.f_11983_, SoundSource.BLOCKS, 1.0F, 0.6F);
            // Players are matched by their block position against a 24-block distance from the
            // core.
            for (ServerPlayer near : server.m_8795_(player -> player.m_20183_().m_123314_(pos, 24.0D))) {
                near.m_5661_(Component.m_237115_("message.meltenor.stasis_broken").m_130940_(
                        ChatFormatting.LIGHT_PURPLE), true);
            }
        }
        // Called unconditionally, on client and server alike, so the base removal work still runs.
        super.m_6810_(state, level, pos, next, moved);
    }

    /**
     * Holds no data; it only enlarges the area used for render culling.
     */
    public static final class Entity extends BlockEntity {
        public Entity(BlockPos pos, BlockState state) {
            super(Institute.STASIS_ENTITY, pos, state);
        }

        @Override public AABB getRenderBoundingBox() {
            // The block's unit box grown by 0.25 on every side, from -0.25 to 1.25 around the
            // position.
            return new AABB(m_58899_()).m_82400_(0.25D);
        }
    }
}
