/*
 * Adds a wand focus that spends perditio, aqua and ignis to throw a taint orb, along with the
 * orb's item, its entity type and a harmful radiation effect, all registered under the meltenor
 * namespace by the RegisterEvent handler. The RegistryObject handles resolve only after register
 * has run, so get() and orbType() must not be called earlier. A cast that passes the f_46443_
 * check pays the aspect cost and then spawns an Orb carrying potency and radius. When the orb
 * hits, it damages living entities within that radius and leaves a cloud that applies the
 * radiation effect. The Client subscriber registers the orb's renderer.
 */
package dev.meltenor;

import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryObject;

import org.joml.Vector3f;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectCatalog;
import tc4revival.aspect.TCAspects;
import tc4revival.content.CastingWandItem;
import tc4revival.content.FocusUpgrade;
import tc4revival.content.WandFocusItem;

@Mod.EventBusSubscriber(modid = "meltenor", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class TaintFocus {

    private TaintFocus() {
    }

    static final ResourceLocation FOCUS_ID = new ResourceLocation("meltenor", "taint_focus");
    /**
     * ORB_ID names both the thrown orb's item and its entity type; the two live in separate
     * registries, so one id serves both.
     */
    static final ResourceLocation ORB_ID = new ResourceLocation("meltenor", "taint_orb");
    static final ResourceLocation EFFECT_ID = new ResourceLocation("meltenor", "taint_radiation");

    /**
     * These handles are looked up by id in their registries and resolve only after register below
     * has added the entries, so calling get() before that fails.
     */
    public static final RegistryObject<Item> FOCUS =
            RegistryObject.create(FOCUS_ID, ForgeRegistries.ITEMS);
    public static final RegistryObject<Item> ORB_ITEM =
            RegistryObject.create(ORB_ID, ForgeRegistries.ITEMS);
    public static final RegistryObject<MobEffect> EFFECT =
            RegistryObject.create(EFFECT_ID, ForgeRegistries.MOB_EFFECTS);
    public static final RegistryObject<EntityType<?>> ORB =
            RegistryObject.create(ORB_ID, ForgeRegistries.ENTITY_TYPES);

    /**
     * COLOR is shared by the focus, the cloud and the radiation effect, so all three show the same
     * tint.
     */
    static final int COLOR = 0x8A3FD1;
    static final Vector3f DUST = new Vector3f(0.42F, 0.13F, 0.62F);
    static final Vector3f DUST_LIGHT = new Vector3f(0.70F, 0.38F, 0.92F);
    /**
     * BASE_RADIUS is the burst radius before cast adds the ENLARGE upgrade, and it is the value an
     * Orb keeps when no radius is loaded from its tag.
     */
    static final float BASE_RADIUS = 2.5F;
    /**
     * CLOUD_TICKS is passed as the cloud duration and also divides the rate in burst, so the rate
     * multiplied by CLOUD_TICKS stays at minus three quarters of the radius whatever this value
     * is.
     */
    static final int CLOUD_TICKS = 120;

    /**
     * Each lambda is tied to one registry key, so it runs only when that registry fires; the
     * entity type is built from Orb::new, which matches the public Orb(EntityType, Level)
     * constructor.
     */
    @SubscribeEvent
    public static void register(RegisterEvent event) {
        event.register(ForgeRegistries.Keys.ITEMS, registry -> {
            registry.register(FOCUS_ID, new Focus());
            registry.register(ORB_ID, new Item(new Item.Properties()));
        });
        event.register(ForgeRegistries.Keys.MOB_EFFECTS, registry ->
                registry.register(EFFECT_ID, new Radiation()));
        event.register(ForgeRegistries.Keys.ENTITY_TYPES, registry ->
                registry.register(ORB_ID, EntityType.Builder.<Orb>m_20704_(Orb::new, MobCategory.MISC)
                        .m_20699_(0.3F, 0.3F)
                        .m_20702_(6)
                        .m_20717_(5)
                        .m_20712_(ORB_ID.toString())));
    }

    /**
     * Adds the focus only to tabs whose key yields the string meltenor through the two chained
     * calls; all other tabs are left untouched.
     */
    @SubscribeEvent
    public static void tabs(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey().m_135782_().m_135827_().equals("meltenor")) {
            event.m_246342_(new ItemStack(FOCUS.get()));
        }
    }

    /**
     * The unchecked cast holds because the entity type registered under ORB_ID is built from
     * Orb::new.
     */
    static EntityType<Orb> orbType() {
        return (EntityType<Orb>) ORB.get();
    }

    /**
     * Settings the wand code reads through WandFocusItem: a fixed color, a sort prefix and a 1200
     * ms cooldown, plus the costs and upgrades below.
     */
    static final class Focus extends WandFocusItem {

        @Override
        public int color(ItemStack wandStack) {
            return COLOR;
        }

        @Override
        public String sortingPrefix() {
            return "WT_TAINT";
        }

        @Override
        public int cooldownMillis(ItemStack wandStack) {
            return 1200;
        }

        /**
         * Looks up the three aspects through require on every call and ignores the stack, so every
         * cast costs 150 perditio, 50 aqua and 50 ignis.
         */
        @Override
        public Map<Aspect, Integer> costs(ItemStack wandStack) {
            AspectCatalog aspects = TCAspects.catalog();
            return Map.of(aspects.require("perditio"), 150,
                    aspects.require("aqua"), 50,
                    aspects.require("ignis"), 50);
        }

        /**
         * Ranks 1 through 5 each offer the same three upgrades; rank 0, negative ranks and ranks
         * above 5 offer none.
         */
        @Override
        public List<FocusUpgrade> upgradesForRank(ItemStack wandStack, int rank) {
            return rank >= 1 && rank <= 5
                    ? List.of(FocusUpgrade.FRUGAL, FocusUpgrade.POTENCY, FocusUpgrade.ENLARGE)
                    : List.of();
        }

        /**
         * The checks run in a fixed order. A wand that is not a CastingWandItem fails, the
         * f_46443_ side returns before paying anything, and a failed consumeForPlayer fails
         * without spawning. Only after payment is the orb created, given its stats, launched and
         * added to the level.
         */
        @Override
        public InteractionResultHolder<ItemStack> cast(ItemStack wand, Level level,
                                                       Player player, InteractionHand hand,
                                                       BlockHitResult hitResult) {
            if (!(wand.m_41720_() instanceof CastingWandItem casting)) {
                return InteractionResultHolder.m_19100_(wand);
            }
            if (level.f_46443_) {
                return InteractionResultHolder.m_19090_(wand);
            }
            if (!casting.consumeForPlayer(wand, player, costs(attached(wand)),
                    false, false, true)) {
                return InteractionResultHolder.m_19100_(wand);
            }
            Orb orb = new Orb(level, player);
            orb.potency = casting.focusPotency(wand, player);
            // The radius grows by whatever focusUpgrade returns for ENLARGE; for example, a value
            // of 2 gives 2.5 + 2 = 4.5.
            orb.radius = BASE_RADIUS + casting.focusUpgrade(wand, FocusUpgrade.ENLARGE);
            orb.m_37251_(player, player.m_146909_(), player.m_146908_(), -4.0F, 1.15F, 0.8F);
            level.m_7967_(orb);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11896_, SoundSource.PLAYERS, 0.45F,
                    1.5F + level.f_46441_.m_188501_() * 0.2F);
            return InteractionResultHolder.m_19096_(wand);
        }
    }

    /**
     * The projectile carries potency and radius from the cast into burst. Both fields are set
     * after construction, so they are also written to and read from the entity tag to survive
     * saving.
     */
    public static final class Orb extends ThrowableItemProjectile {

        float potency;
        float radius = BASE_RADIUS;

        public Orb(EntityType<? extends Orb> type, Level level) {
            super(type, level);
        }

        Orb(Level level, LivingEntity thrower) {
            super(orbType(), thrower, level);
        }

        @Override
        protected Item m_7881_() {
            return ORB_ITEM.get();
        }

        @Override
        protected float m_7139_() {
            return 0.035F;
        }

        /**
         * After the parent update, the f_46443_ side draws a trail while m_213877_ is false. Each
         * call adds one DUST and one DUST_LIGHT particle, each offset on every axis by 0.25 times
         * a sample minus 0.5, plus one extra particle whenever m_188503_(3) returns 0.
         */
        @Override
        public void m_8119_() {
            super.m_8119_();
            if (m_9236_().f_46443_ && !m_213877_()) {
                for (int index = 0; index < 2; index++) {
                    m_9236_().m_7106_(new DustParticleOptions(
                                    index == 0 ? DUST : DUST_LIGHT, 1.1F),
                            m_20185_() + (f_19796_.m_188500_() - 0.5) * 0.25,
                            m_20186_() + 0.1 + (f_19796_.m_188500_() - 0.5) * 0.25,
                            m_20189_() + (f_19796_.m_188500_() - 0.5) * 0.25,
                            0.0, 0.0, 0.0);
                }
                if (f_19796_.m_188503_(3) == 0) {
                    m_9236_().m_7106_(ParticleTypes.f_123799_,
                            m_20185_(), m_20186_() + 0.1, m_20189_(), 0.0, 0.0, 0.0);
                }
            }
        }

        @Override
        protected void m_6532_(HitResult result) {
            super.m_6532_(result);
            // Returns on the f_46443_ side or once m_213877_ is true, so only the other side runs
            // the burst.
            if (m_9236_().f_46443_ || m_213877_()) {
                return;
            }
            // The burst center starts at the hit location. An entity hit moves it to the entity's
            // position. A block hit on any face except UP is nudged 0.3 along that face's vector
            // and then settled downward. Hits on the UP face keep the raw location.
            Vec3 center = result.m_82450_();
            if (result instanceof EntityHitResult hit) {
                center = new Vec3(hit.m_82443_().m_20185_(),
                        hit.m_82443_().m_20186_(), hit.m_82443_().m_20189_());
            } else if (result instanceof BlockHitResult block
                    && block.m_82434_() != Direction.UP) {
                center = center.m_82549_(Vec3.m_82528_(block.m_82434_().m_122436_()).m_82490_(0.3));
                BlockPos position = BlockPos.m_274446_(center);
                // Drop up to four blocks while there is nothing solid underneath
                int guard = 0;
                while (guard++ < 4 && m_9236_().m_8055_(position.m_7495_())
                        .m_60812_(m_9236_(), position.m_7495_()).m_83281_()) {
                    position = position.m_7495_();
                }
                // Only y is replaced, by the block y of the settled position, so x and z keep
                // their nudged values.
                center = new Vec3(center.f_82479_, position.m_123342_(), center.f_82481_);
            }
            // burst runs before m_146870_, so the orb's owner, potency and radius are still read
            // from this entity.
            burst((ServerLevel) m_9236_(), center);
            m_146870_();
        }

        /**
         * Damages each living entity in range and spawns the cloud, particles and sound at center.
         * The owner may be null; in that case the cloud gets no owner and the damage source is
         * built with null.
         */
        void burst(ServerLevel level, Vec3 center) {
            LivingEntity owner = m_19749_() instanceof LivingEntity living ? living : null;
            // Adding 0.5 before m_14143_ and clamping at zero keeps the amplifier non-negative.
            // Impact grows by 1.5 per point of potency; for example, potency 2 gives 4 + 3 = 7.
            int amplifier = Math.max(0, Mth.m_14143_(potency + 0.5F));
            float impact = 4.0F + 1.5F * potency;
            // The search box reaches radius sideways and 2 vertically, so entities in its corners,
            // outside the true radius, are dropped by the distance check below.
            for (LivingEntity target : level.m_45976_(LivingEntity.class,
                    new AABB(center, center).m_82377_(radius, 2.0, radius))) {
                // The center height is clamped into the target's vertical span, from m_20186_ to
                // m_20186_ plus m_20206_, so a target whose span contains the center is measured
                // by horizontal offset alone; the square root of m_20275_ gives the distance.
                double distance = Math.sqrt(target.m_20275_(center.f_82479_,
                        Mth.m_14008_(center.f_82480_, target.m_20186_(),
                                target.m_20186_() + target.m_20206_()), center.f_82481_));
                if (distance > radius || !target.m_6084_()) {
                    continue;
                }
                // Damage falls linearly from full impact at the center to half at the edge; with
                // impact 7, radius 4.5 and distance 2.25 it is 7 × (1 − 0.25) = 5.25.
                float damage = impact * (1.0F - 0.5F * (float) (distance / radius));
                target.m_6469_(level.m_269111_().m_269104_(this, owner), damage);
            }

            AreaEffectCloud cloud = new AreaEffectCloud(level,
                    center.f_82479_, center.f_82480_, center.f_82481_);
            if (owner != null) {
                cloud.m_19718_(owner);
            }
            cloud.m_19724_(new DustParticleOptions(DUST, 1.6F));
            cloud.m_19712_(radius);
            cloud.m_19734_(CLOUD_TICKS);
            cloud.m_19740_(0);
            cloud.m_19732_(0.0F);
            // The value is negative and scaled so that it multiplied by CLOUD_TICKS equals −0.75 ×
            // radius; for radius 4.5 it is −0.028125, and 120 steps of that sum to −3.375.
            cloud.m_19738_(-radius * 0.75F / CLOUD_TICKS);
            cloud.m_19714_(COLOR);
            // Each cloud carries the radiation effect with duration 30 and the amplifier derived
            // from potency; the three booleans fill MobEffectInstance's ambient, visible and
            // show-icon parameters.
            cloud.m_19716_(new MobEffectInstance(EFFECT.get(), 30, amplifier, false, true, true));
            level.m_7967_(cloud);

            // The particle spread scales with radius so the visuals match the burst size.
            level.m_8767_(ParticleTypes.f_123799_, center.f_82479_, center.f_82480_ + 0.3, center.f_82481_,
                    40, radius * 0.35, 0.25, radius * 0.35, 0.02);
            level.m_8767_(new DustParticleOptions(DUST_LIGHT, 2.0F),
                    center.f_82479_, center.f_82480_ + 0.4, center.f_82481_,
                    30, radius * 0.4, 0.3, radius * 0.4, 0.0);
            level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                    SoundEvents.f_11892_, SoundSource.PLAYERS, 0.8F,
                    1.3F + level.f_46441_.m_188501_() * 0.2F);
        }

        @Override
        public void m_7380_(CompoundTag tag) {
            super.m_7380_(tag);
            // Potency and Radius are stored as floats, so a saved orb bursts with the same stats
            // after loading.
            tag.m_128350_("Potency", potency);
            tag.m_128350_("Radius", radius);
        }

        @Override
        public void m_7378_(CompoundTag tag) {
            super.m_7378_(tag);
            potency = tag.m_128457_("Potency");
            // Radius is read only when m_128441_ finds the key, and otherwise the field keeps its
            // BASE_RADIUS initializer; Potency is always read.
            if (tag.m_128441_("Radius")) {
                radius = tag.m_128457_("Radius");
            }
        }
    }

    /**
     * A harmful effect tinted with COLOR; the check and the damage step below decide how often and
     * how hard it hits.
     */
    static final class Radiation extends MobEffect {

        Radiation() {
            super(MobEffectCategory.HARMFUL, COLOR);
        }

        @Override
        public boolean m_6584_(int duration, int amplifier) {
            // True only for durations divisible by 10, such as 30, 20 and 10.
            return duration % 10 == 0;
        }

        @Override
        public void m_6742_(LivingEntity entity, int amplifier) {
            // Each application deals 1 plus 0.5 per amplifier level; for example, amplifier 2
            // gives 2.0.
            entity.m_6469_(entity.m_269291_().m_269425_(), 1.0F + 0.5F * amplifier);
        }
    }

    /**
     * Subscribed only for Dist.CLIENT, so this renderer registration runs only in the client
     * distribution.
     */
    @Mod.EventBusSubscriber(modid = "meltenor", bus = Mod.EventBusSubscriber.Bus.MOD,
            value = Dist.CLIENT)
    public static final class Client {

        private Client() {
        }

        @SubscribeEvent
        public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
            // Draws the orb as its item through ThrownItemRenderer, scaled by 1.2 and at full
            // brightness.
            event.registerEntityRenderer(orbType(),
                    context -> new ThrownItemRenderer<>(context, 1.2F, true));
        }
    }
}
