/*
 * Defines a small glowing block whose visuals come from client-side hooks rather than a plain
 * block model. The block's fixed shape and sound set are static, so every state shares them. The
 * block creates a minimal block entity whose only override widens its render box. On the client, a
 * random tick may emit one drifting particle, hits may trigger a small effect, and breaking plays
 * a sound and the shatter effect from ThermalBreakFx. The pick-block item is looked up by registry
 * id on each call.
 */
package dev.meltenor;

import java.util.function.Consumer;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.client.extensions.common.IClientBlockExtensions;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Glowing thermal core block. It is drawn through its block entity
 * ({@link RenderShape#ENTITYBLOCK_ANIMATED}); the shape is a 12px cube centred in the block.
 */
public final class ThermalUnitBlock extends BaseEntityBlock {
    /**
     * Built once and returned for every state and context; the coordinates are in sixteenths of a
     * block.
     */
    private static final VoxelShape SHAPE = m_49796_(2, 2, 2, 14, 14, 14);
    /**
     * The first and fourth sound slots reuse the same event.
     */
    private static final SoundType SOUNDS = new SoundType(1.0f, 1.0f,
            SoundEvents.f_271165_, SoundEvents.f_144049_, SoundEvents.f_144048_,
            SoundEvents.f_271165_, SoundEvents.f_144244_);

    public ThermalUnitBlock() {
        // The light function ignores the state and always yields 10.
        super(BlockBehaviour.Properties.m_284310_()
                .m_60913_(0.4f, 30.0f)
                .m_60955_()
                .m_60910_()
                .m_60953_(state -> 10)
                .m_60918_(SOUNDS));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    /** The entity exists only to carry an enlarged render bounding box. */
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new Entity(pos, state);
    }

    @Override
    public ItemStack m_7397_(BlockGetter world, BlockPos pos, BlockState state) {
        // The registry lookup runs on every pick; if nothing is registered under the id, the
        // fallback stack constant is returned instead of a new stack.
        Item item = ForgeRegistries.ITEMS.getValue(Hearthworks.id("ancient_thermal_unit"));
        return item == null ? ItemStack.f_41583_ : new ItemStack(item);
    }

    @Override
    public void m_214162_(BlockState state, Level world, BlockPos pos, RandomSource rand) {
        // Returns early unless the draw is 0, so at most one particle is spawned per call.
        if (rand.m_188503_(3) != 0) return;
        // Each offset is (r - 0.5) * 0.6 around the block centre; for example r = 0.9 gives 0.5 +
        // 0.4 * 0.6 = 0.74. The velocity is a slight downward drift.
        world.m_7106_(ParticleTypes.f_175821_,
                pos.m_123341_() + 0.5 + (rand.m_188500_() - 0.5) * 0.6,
                pos.m_123342_() + 0.5 + (rand.m_188500_() - 0.5) * 0.6,
                pos.m_123343_() + 0.5 + (rand.m_188500_() - 0.5) * 0.6,
                0.0, -0.01, 0.0);
    }

    @Override
    public void initializeClient(Consumer<IClientBlockExtensions> consumer) {
        consumer.accept(new IClientBlockExtensions() {
            @Override
            public boolean addHitEffects(BlockState state, Level level, HitResult target,
                                         ParticleEngine engine) {
                // Only block hits qualify, and then only when the level's random boolean comes up
                // true, so roughly half the hits show the effect.
                if (target instanceof BlockHitResult hit && level.f_46441_.m_188499_()) {
                    ThermalBreakFx.hit(level, hit.m_82450_());
                }
                // Returns true even when nothing was drawn, so the default hit particles are
                // skipped on every hit.
                return true;
            }

            @Override
            public boolean addDestroyEffects(BlockState state, Level level, BlockPos pos,
                                             ParticleEngine engine) {
                // Custom break sound plus the shatter effect instead of vanilla break particles.
                level.m_7785_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                        SoundEvents.f_11824_, SoundSource.BLOCKS, 1.0f, 1.4f, false);
                ThermalBreakFx.shatter(level, pos);
                return true;
            }
        });
    }

    /**
     * Render bounding box inflated by half a block so the animated render isn't culled
     * when only the small block cube is in frame.
     */
    public static final class Entity extends BlockEntity {
        public Entity(BlockPos pos, BlockState state) {
            // The type comes from Hearthworks.THERMAL_UNIT_ENTITY, so that registry object must be
            // populated before any entity is built.
            super(Hearthworks.THERMAL_UNIT_ENTITY.get(), pos, state);
        }

        @Override
        public AABB getRenderBoundingBox() {
            // The unit box at the position grows by 0.5 on each side; at (0,0,0) the box runs from
            // -0.5 to 1.5 on each axis.
            return new AABB(m_58899_()).m_82400_(0.5);
        }
    }
}
