/*
 * Registers the spring water fluid: one fluid type plus source and flowing fluids, all through
 * deferred registers that register(bus) must attach to the mod bus. properties() links the type,
 * both fluids, the liquid block and the bucket from MelteNor. It runs inside each fluid's supplier
 * and hands over registry objects rather than their values, so nothing is resolved at class load.
 * block() supplies the liquid block with rising particles, DrinkBucket makes the bucket drinkable,
 * and registerDrink() adds an optional tie-in with the Thirst Was Taken mod by reflection.
 */
package dev.meltenor;

import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.fluids.ForgeFlowingFluid;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** 温泉水：自定义流体（源与流动两态），外观沿用原版水纹贴图加着色，
 *  另有对应的液体方块和可饮用的温泉水桶。*/
public final class SpringFluids {
    private static final DeferredRegister<FluidType> TYPES =
            DeferredRegister.create(ForgeRegistries.Keys.FLUID_TYPES, "meltenor");
    private static final DeferredRegister<Fluid> FLUIDS =
            DeferredRegister.create(ForgeRegistries.FLUIDS, "meltenor");

    private static final RegistryObject<FluidType> TYPE = TYPES.register("spring_water", () -> new FluidType(
            FluidType.Properties.create()
                    .canConvertToSource(false)  // 不会自己补成新的源
                    .canSwim(true)
                    .fallDistanceModifier(0)) {
        @Override
        public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer) {
            // Reuses the vanilla water still and flowing textures, so the tint alone sets this
            // fluid's colour apart.
            consumer.accept(new IClientFluidTypeExtensions() {
                @Override
                public ResourceLocation getStillTexture() {
                    return new ResourceLocation("minecraft", "block/water_still");
                }

                @Override
                public ResourceLocation getFlowingTexture() {
                    return new ResourceLocation("minecraft", "block/water_flow");
                }

                @Override
                public int getTintColor() {
                    return 0xFFB0EDD8;  // 水纹贴图是灰度的，靠这个着色
                }
            });
        }
    });
    /** 温泉水源。*/
    public static final RegistryObject<ForgeFlowingFluid.Source> SOURCE =
            FLUIDS.register("spring_water", () -> new ForgeFlowingFluid.Source(properties()));
    /**
     * The source and flowing fluids each get their own Properties from properties(), and both
     * point at the same TYPE, SOURCE and FLOWING objects.
     */
    static final RegistryObject<ForgeFlowingFluid.Flowing> FLOWING =
            FLUIDS.register("flowing_spring_water", () -> new ForgeFlowingFluid.Flowing(properties()));

    private SpringFluids() {
    }

    /** 在注册总线上挂上流体注册表。*/
    static void register(IEventBus bus) {
        // Both registers must be attached before the registry events fire, or the RegistryObjects
        // in this class are never filled.
        TYPES.register(bus);
        FLUIDS.register(bus);
    }

    private static ForgeFlowingFluid.Properties properties() {
        return new ForgeFlowingFluid.Properties(TYPE, SOURCE, FLOWING)
                .block(() -> (LiquidBlock) MelteNor.SPRING_WATER.get())
                .bucket(MelteNor.SPRING_BUCKET)
                .tickRate(5);
    }

    /** 温泉水的液体方块：上方是空气时偶尔飘起一缕粒子。*/
    static LiquidBlock block() {
        // Copies the block properties of Blocks.f_49990_ and takes SOURCE as a supplier, so the
        // fluid is only resolved after registration.
        return new LiquidBlock(SOURCE, BlockBehaviour.Properties.m_60926_(Blocks.f_49990_)) {
            @Override
            public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
                // About one call in 14 spawns a particle, and only when the position above passes
                // m_46859_. The particle starts 0.9 up at a random x and z inside the block and
                // drifts upward at 0.012.
                if (random.m_188503_(14) == 0 && level.m_46859_(pos.m_7494_())) {
                    level.m_7106_(ParticleTypes.f_123796_, pos.m_123341_() + random.m_188500_(),
                            pos.m_123342_() + 0.9, pos.m_123343_() + random.m_188500_(), 0.0, 0.012, 0.0);
                }
            }
        };
    }

    /** 装了 Thirst Was Taken 时，通过反射把温泉水桶登记为饮品（参数 6、4）；没装就什么都不做。*/
    static void registerDrink() {
        // Checked first so the reflective lookup never runs when the mod is absent.
        if (!ModList.get().isLoaded("thirst")) {
            return;
        }
        try {
            // Reflection avoids a compile-time dependency on the Thirst classes. The method is
            // static, hence the null target, and any exception it throws arrives wrapped in
            // InvocationTargetException, which the catch below also covers.
            Class.forName("dev.ghen.thirst.api.ThirstHelper")
                    .getMethod("addDrink", Item.class, int.class, int.class)
                    .invoke(null, MelteNor.SPRING_BUCKET.get(), 6, 4);
        } catch (ReflectiveOperationException e) {
            // 反射失败只记警告，不影响其它功能。
            LogUtils.getLogger().warn("Could not register spring"
                    + " water with Thirst Was Taken", e);
        }
    }

    /** 温泉水桶：潜行时按普通桶使用，否则整桶喝下；喝完获得温泉暖意并返还空桶（创造模式不消耗）。*/
    public static final class DrinkBucket extends BucketItem {
        public DrinkBucket() {
            super(SOURCE, new Item.Properties().m_41487_(1));
        }

        @Override
        public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
            // While sneaking, the inherited bucket behaviour runs instead of drinking.
            if (player.m_6144_()) {
                return super.m_7203_(level, player, hand);
            }
            ItemStack stack = player.m_21120_(hand);
            // 装了 Thirst 时把纯净度标为 3。
            if (ModList.get().isLoaded("thirst")) {
                stack.m_41784_().m_128405_("Purity", 3);
            }
            // Returns the stack unchanged here; the effect and the bucket swap are applied in
            // m_5922_.
            player.m_6672_(hand);
            return InteractionResultHolder.m_19096_(stack);
        }

        @Override
        public UseAnim m_6164_(ItemStack stack) {
            return UseAnim.DRINK;
        }

        @Override
        public int m_8105_(ItemStack stack) {
            return 32;
        }

        @Override
        public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
            if (!level.f_46443_) {
                // 喝下后获得 600 tick 的温泉暖意。
                entity.m_7292_(new MobEffectInstance(
                        ThermalContent.SPRING_WARMTH.get(), 600));
            }
            // A creative-mode player keeps the filled bucket; any other entity, including
            // non-players, gets a new Items.f_42446_ stack in its place.
            return entity instanceof Player player && player.m_7500_() ? stack : new ItemStack(Items.f_42446_);
        }

        @Override
        public void m_7373_(ItemStack stack, Level level, List<Component> tip, TooltipFlag flag) {
            tip.add(Component.m_237115_("item.meltenor.spring_water_bucket.tip"));
        }
    }
}
