package dev.meltenor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A chimney section: a pipe, a roof piece or the cap on top of the stack.
 */
public final class ChimneyBlock extends Block {
    public enum Kind { PIPE, ROOF, CAP }

    /**
     * Fixed at construction, so each section kind needs its own block instance.
     */
    final Kind kind;

    private static final VoxelShape PIPE = m_49796_(3, 0, 3, 13, 16, 13);
    /** The pipe with a full-width slab over its upper half. */
    private static final VoxelShape ROOF = Shapes.m_83110_(PIPE, m_49796_(0, 8, 0, 16, 16, 16));
    private static final VoxelShape CAP;

    static {
        VoxelShape cap = m_49796_(3, 0, 3, 13, 6, 13);                 // lower pipe
        cap = Shapes.m_83110_(cap, m_49796_(2, 6, 2, 14, 8, 14));        // rim
        cap = Shapes.m_83110_(cap, m_49796_(1.5, 12, 1.5, 14.5, 15, 14.5)); // top plate
        // Four corner posts between the rim and the top plate.
        for (int x = 0; x < 2; x++) for (int z = 0; z < 2; z++) {
            // The posts span 3 to 4.5 and 11.5 to 13 on each axis, inside the rim's 2 to 14.
            cap = Shapes.m_83110_(cap, m_49796_(3 + 8.5 * x, 8, 3 + 8.5 * z, 4.5 + 8.5 * x, 12, 4.5 + 8.5 * z));
        }
        CAP = cap;
    }

    public ChimneyBlock(Kind kind) {
        super(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283913_)
            .m_60913_(2, 6)
            .m_60999_()
            .m_60918_(SoundType.f_56742_)
            .m_60955_());
        this.kind = kind;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos,
                                  CollisionContext context) {
        return kind == Kind.PIPE ? PIPE : kind == Kind.ROOF ? ROOF : CAP;
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter world,
                                           BlockPos pos, CollisionContext context) {
        // Only the cap collides with its own shape; the other sections collide as full cubes.
        return kind == Kind.CAP ? CAP : Shapes.m_83144_();
    }

    /**
     * Walks up the stack from the block above {@code pos} to its cap and returns
     * the cap if the sky is visible above it. Returns null if the stack breaks
     * before a cap, the cap has no sky over it, or no cap is found within 24 blocks.
     */
    static BlockPos outlet(Level level, BlockPos pos) {
        // Starts above pos, so pos itself need not be a chimney section.
        BlockPos cursor = pos.m_7494_();
        for (int i = 0; i < 24; i++) {
            if (!(level.m_8055_(cursor).m_60734_() instanceof ChimneyBlock chimney)) {
                return null;
            }
            if (chimney.kind != Kind.CAP) {
                cursor = cursor.m_7494_();
                continue;
            }
            // The sky test is made on the block above the cap, not on the cap itself.
            return level.m_45527_(cursor.m_7494_()) ? cursor : null;
        }
        return null;
    }

    /**
     * Caps standing on a stack over a lit fireplace sometimes give off a smoke
     * particle; the particle type depends on the fireplace's {@code SOUL} value.
     */
    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Only caps emit smoke.
        if (kind != Kind.CAP) return;

        BlockPos below = pos.m_7495_();
        // Walks down through at most 24 chimney sections. A longer stack emits nothing.
        for (int i = 0; i < 24; i++) {
            BlockState beneath = level.m_8055_(below);
            if (beneath.m_60734_() instanceof ChimneyBlock) {
                below = below.m_7495_();
                continue;
            }
            // The first non-chimney block below the stack decides. Emission happens on one call in
            // three.
            if (beneath.m_60734_() instanceof FireplaceBlock && beneath.m_61143_(FireplaceBlock.LIT)
                    && random.m_188503_(3) == 0) {
                // Spawns near the top centre of the cap with a gaussian spread of 0.08 and an
                // upward speed of 0.05.
                level.m_6485_(beneath.m_61143_(FireplaceBlock.SOUL)
                        ? ParticleTypes.f_123778_ : ParticleTypes.f_123777_,
                    true, pos.m_123341_() + 0.5 + random.m_188583_() * 0.08,
                    pos.m_123342_() + 0.9,
                    pos.m_123343_() + 0.5 + random.m_188583_() * 0.08,
                    0, 0.05, 0);
            }
            return;
        }
    }

    @Override
    public boolean m_7357_(BlockState state, BlockGetter world, BlockPos pos,
                                     PathComputationType type) {
        // Always false, whatever the path type.
        return false;
    }

    static Direction up() {
        return Direction.UP;
    }
}
