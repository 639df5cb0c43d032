package dev.meltenor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * "Travel fire": a small fire that, while lit, pulses an effect onto nearby players —
 * warmth normally, frigidness when {@link #COLD}. Waterlogging douses it; a shovel, or
 * an empty hand while sneaking, removes it.
 */
public final class TravelFireBlock extends Block implements SimpleWaterloggedBlock {
    /** Lit = burning. */
    public static final BooleanProperty LIT = BlockStateProperties.f_61443_;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    /** Synced from the dimension type on placement: a cold fire gives frigidness instead of
     *  warmth and never counts as a warmth source. */
    public static final BooleanProperty COLD = BooleanProperty.m_61465_("cold");

    /**
     * Used both to grow the search box and as the spherical cutoff in warm().
     */
    static final double WARD_RADIUS = 4.5;
    /** Effects re-applied on this beat while lit (below the effects' duration, so
     *  the effect never lapses between pulses). */
    static final int PULSE_TICKS = 20;
    /**
     * With PULSE_TICKS 20, a pulse tops the effect up once 180 or fewer ticks remain. A fresh
     * 200-tick effect is back at 180 by the next pulse, so it keeps being refreshed.
     */
    static final int WARMTH_TICKS = 200;
    static final int WARMTH_LEVEL = 1;

    private static final ResourceLocation WARMTH =
            new ResourceLocation("meltenor", "warmth");
    private static final ResourceLocation FRIGIDNESS =
            new ResourceLocation("meltenor", "frigidness");

    // A low base with a post in the middle.
    private static final VoxelShape SHAPE = Shapes.m_83110_(
            Block.m_49796_(2, 0, 2, 14, 2, 14),
            Block.m_49796_(5, 2, 5, 11, 10, 11));

    public TravelFireBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60978_(0.5f)
                .m_60918_(SoundType.f_154654_)
                .m_60953_(state -> state.m_61143_(LIT) ? 12 : 0)
                .m_60955_()
                .m_222994_());
        // COLD starts false here and is corrected to match the dimension in m_6807_.
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(LIT, true)
                .m_61124_(WATERLOGGED, false)
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(COLD, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(LIT, WATERLOGGED, FACING, COLD);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    @Override
    public FluidState m_5888_(BlockState state) {
        // A waterlogged fire reports water, built with false.
        return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false)
                : super.m_5888_(state);
    }

    @Override
    public boolean m_7361_(LevelAccessor level, BlockPos pos, BlockState state, FluidState fluid) {
        // Waterlogging douses the flame.
        if (fluid.m_76152_() == Fluids.f_76193_) {
            // The state change is skipped when m_5776_() is true, but water is reported as
            // accepted either way. Lighting off and waterlogging happen in one state write.
            if (!level.m_5776_()) {
                level.m_7731_(pos, state.m_61124_(LIT, false).m_61124_(WATERLOGGED, true), 3);
            }
            return true;
        }
        return false;
    }

    /** Right-click with a shovel, or sneak-click empty-handed, to remove the fire. */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        ItemStack held = player.m_21120_(hand);
        // Any other held item, or an empty hand without sneaking, passes the click on untouched.
        if (!(held.m_41720_() instanceof ShovelItem)
                && !(held.m_41619_() && player.m_6144_())) {
            return InteractionResult.PASS;
        }
        // Removal and the sound happen only when f_46443_ is false. The result is derived from the
        // same flag.
        if (!level.f_46443_) {
            level.m_7471_(pos, false);
            level.m_5594_(null, pos, SoundEvents.f_144242_, SoundSource.BLOCKS, 0.8f, 0.7f);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
        super.m_6807_(state, level, pos, old, moved);
        if (level.f_46443_) return;
        // Sync COLD with the dimension type first; otherwise start the pulse if lit.
        boolean cold = level.m_6042_().f_63857_();
        if (state.m_61143_(COLD) != cold) {
            level.m_7731_(pos, state.m_61124_(COLD, cold), 3);
        } else if (state.m_61143_(LIT)) {
            // The first pulse comes one tick after placement and later pulses every PULSE_TICKS.
            // No tick is scheduled in the call that rewrites COLD.
            level.m_186460_(pos, this, 1);
        }
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // An unlit fire does not reschedule, so its pulse chain stops here.
        if (!state.m_61143_(LIT)) return;
        warm(level, pos, state.m_61143_(COLD));
        level.m_186460_(pos, this, PULSE_TICKS);
    }

    /** Applies warmth (frigidness when cold) to non-spectator players within
     *  {@link #WARD_RADIUS}. Players with a stronger level of the effect, or with more than
     *  one pulse of it left, are left alone. */
    static void warm(ServerLevel level, BlockPos pos, boolean cold) {
        MobEffect effect = ForgeRegistries.MOB_EFFECTS
                .getValue(cold ? FRIGIDNESS : WARMTH);
        // If the effect is not registered, nobody is affected and the pulse still reschedules.
        if (effect == null) return;
        Vec3 centre = Vec3.m_82512_(pos);
        // The box query returns a cube, and the squared-distance test trims it to a sphere of
        // radius 4.5 (r2 = 20.25) without a square root.
        double r2 = WARD_RADIUS * WARD_RADIUS;
        for (Player player : level.m_45976_(Player.class,
                new AABB(pos).m_82400_(WARD_RADIUS))) {
            if (player.m_5833_()) continue;
            if (player.m_20182_().m_82557_(centre) > r2) continue;
            MobEffectInstance present = player.m_21124_(effect);
            // A higher amplifier is never overwritten. A matching or lower one is only replaced
            // once at most 180 ticks remain.
            if (present != null
                    && (present.m_19564_() > WARMTH_LEVEL
                    || present.m_19557_() > WARMTH_TICKS - PULSE_TICKS)) continue;
            // The effect is ambient, shows no particles, and shows its icon, at amplifier
            // WARMTH_LEVEL.
            player.m_7292_(new MobEffectInstance(effect, WARMTH_TICKS,
                    WARMTH_LEVEL, true, false, true));
        }
    }

    /** Client-side particles while lit. */
    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource rand) {
        if (!state.m_61143_(LIT)) return;
        boolean cold = state.m_61143_(COLD);
        double x = pos.m_123341_() + 0.5;
        double y = pos.m_123342_() + 0.47;
        double z = pos.m_123343_() + 0.5;

        // A slow rising particle now and then.
        if (rand.m_188503_(3) == 0) {
            level.m_7106_(cold ? ParticleTypes.f_123745_ : ParticleTypes.f_175834_,
                    x + (rand.m_188500_() - 0.5) * 0.2, y + 0.1,
                    z + (rand.m_188500_() - 0.5) * 0.2, 0.0, 0.012, 0.0);
        }
        // Two particles flung outward in random directions from the core.
        for (int i = 0; i < 2; i++) {
            // The angle covers a full circle. Horizontal speed runs 1.2..2.6 and vertical speed
            // -0.4..0.2, so most particles start heading slightly down.
            double a = rand.m_188500_() * Math.PI * 2.0;
            double s = 1.2 + rand.m_188500_() * 1.4;
            level.m_7106_(ParticleTypes.f_123809_,
                    x, y, z, Math.cos(a) * s, rand.m_188500_() * 0.6 - 0.4, Math.sin(a) * s);
        }
        // Occasional drifting particles: falling and more frequent when cold, rising otherwise.
        if (rand.m_188503_(cold ? 4 : 8) == 0) {
            level.m_7106_(cold ? ParticleTypes.f_175821_ : ParticleTypes.f_175829_,
                    x + (rand.m_188500_() - 0.5) * 0.5, y - 0.2,
                    z + (rand.m_188500_() - 0.5) * 0.5, 0.0, cold ? -0.01 : 0.02, 0.0);
        }
    }
}
