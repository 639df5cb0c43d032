/*
 * Keeps a per-player body temperature (core, held in -100..100) and wetness on the server,
 * recomputed every 10 ticks from air, precipitation, wind chill, gear and effects, then saved to
 * the player's persistent data and sent to that player's client. STATES caches one State per UUID.
 * state() loads core and wet from the saved tag the first time it is called. Login drops and
 * reloads the entry, logout drops it, and respawn zeroes it. update() works in a fixed order: air,
 * wetness, felt temperature, comfort band, target, core step, consequences, save, sync.
 * Client-side readers go through View, which only the Sync packet handler writes.
 */
package dev.meltenor;

import com.mojang.brigadier.arguments.DoubleArgumentType;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.biome.Biome;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

// The body's temperature and the comfort band around it, server-authoritative,
// per player. Equipment, effects and enchantments widen the comfort band;
// wetness and wind chill lower the felt temperature. Outside the band the body
// is pushed toward a target proportional to the distance; inside it recovers
// toward zero. Deep cold or heat slows, weakens and finally hurts the player.
@Mod.EventBusSubscriber(modid = "meltenor")
public final class BodyClimate {
    private BodyClimate() {}

    // Default comfort band, in air degrees.
    public static final double COMFORT_LOW = 12.0;
    public static final double COMFORT_HIGH = 26.0;
    // How far full warmth (24) lowers the lower comfort edge.
    public static final double WARMTH_SHIFT = 32.0;
    // How far full cooling (24) raises the upper comfort edge.
    public static final double COOLING_SHIFT = 30.0;
    /**
     * Length of the grace effect granted on the first login; at 20 ticks per second this is ten
     * minutes.
     */
    public static final int GRACE_TICKS = 12_000;

    /**
     * Key of the compound in persistent data that holds Core and Wet; update() rewrites it and
     * respawn removes it.
     */
    static final String TAG = "WTClimate";
    /**
     * Boolean kept inside the persisted-NBT subtag so that grace is granted only once per player.
     */
    static final String GRACE_FLAG = "WTClimateGrace";
    /**
     * Fixed id of the speed modifier, so consequences() can find, compare and replace its own
     * modifier instead of stacking new ones.
     */
    private static final UUID SPEED = UUID.fromString("5b0d0a7e-1d60-4c2a-9c6f-6a2b2f1d0801");

    /** 失温深度 0..3：体温 ≤ -40 / -65 / -85。 */
    public static int coldStage(double core) {
        // Negating core lets the thresholds read as positive cold; for example core -70 gives cold
        // 70, which passes 65 but not 85, so stage 2.
        double cold = -core;
        return cold >= 85 ? 3 : cold >= 65 ? 2 : cold >= 40 ? 1 : 0;
    }

    /** 过热深度 0..2：体温 ≥ 50 / 80。 */
    public static int hotStage(double core) {
        // For example core 60 is stage 1, and anything from 80 up is stage 2.
        return core >= 80 ? 2 : core >= 50 ? 1 : 0;
    }

    /** 生命上限冻结比例：失温一至三级 25%/50%/75%。 */
    public static double frozenFraction(double core) {
        // For example core -90 is cold stage 3, so 75% of max health is frozen and heal() lets
        // healing reach only 25%.
        return switch (coldStage(core)) {
            case 1 -> 0.25;
            case 2 -> 0.50;
            case 3 -> 0.75;
            default -> 0.0;
        };
    }

    /**
     * Mutable per-player record. Only core and wet are persisted; the rest is recomputed by
     * update() or remembered for sync. The sent* fields hold the last values sent, so sync() can
     * skip packets when little has changed.
     */
    static final class State {
        double core, wet, air, felt, rawFelt, target;
        double wind;
        double low = COMFORT_LOW, high = COMFORT_HIGH;
        /**
         * Game time before which consequences() deals no more climate damage; 0 lets damage happen
         * at once.
         */
        long nextHurt;
        // Temporary states stamp an expiry in game time and lapse unless refreshed.
        long roomUntil = -1, springUntil = -1, personalUntil = -1;
        double room, personalLow, personalHigh;
        double spring;
        double heat;
        /**
         * Core change per step before dt is applied; set to 0 while inert, and sent to the client.
         */
        double rate;
        double bdCloth, bdFrost, bdWet; // 保暖拆分：衣物 / 冻损 / 湿损
        double bdExtraLow;     // 附魔与效果额外放宽的下限
        double bdCool, bdExtraHigh; // 降温装备抬高的上限 / 附魔与效果额外抬高的上限
        boolean sweating;
        /**
         * Set after the saved tag has been read once; without it every state() call would reload
         * the tag and overwrite in-memory values.
         */
        boolean loaded;
        /**
         * NaN makes the first sync() send, because that method checks isNaN explicitly.
         */
        float sentLow = Float.NaN, sentHigh = Float.NaN;
        float sentAir = Float.NaN, sentCore = Float.NaN, sentWet = Float.NaN, sentRate;
        /**
         * -1 never equals a real flags value (0..63), so the first comparison always differs.
         */
        int sentFlags = -1;
        long sentAt;
    }

    /**
     * Keyed by player UUID. Login and logout remove entries, so a reconnect reloads from saved
     * data.
     */
    private static final Map<UUID, State> STATES = new HashMap<>();

    static State state(Player player) {
        State s = STATES.computeIfAbsent(player.m_20148_(), ignored -> new State());
        if (!s.loaded) {
            s.loaded = true;
            // A player with no saved compound starts at 0 core and 0 wet.
            CompoundTag tag = player.getPersistentData().m_128469_(TAG);
            // Saved values are clamped again, so an out-of-range tag cannot push core past ±100 or
            // wet outside 0..1.
            s.core = Mth.m_14008_(tag.m_128459_("Core"), -100, 100);
            s.wet = Mth.m_14008_(tag.m_128459_("Wet"), 0, 1);
        }
        return s;
    }

    /** 读侧统一入口：服务端读状态，客户端读 View。 */
    public static double core(Player player) {
        // The level's client flag picks the source: the client reads only the synced View, the
        // server reads the cached State.
        return player.m_9236_().f_46443_ ? View.core : state(player).core;
    }

    /** 直接设定体温，限制在 -100..100。 */
    public static void set(Player player, double core) {
        // For example set(120) stores 100, and add() inherits the same clamp.
        state(player).core = Mth.m_14008_(core, -100, 100);
    }

    /** 在当前体温上加减。 */
    public static void add(Player player, double degrees) {
        set(player, state(player).core + degrees);
    }

    public static double wet(Player player) {
        return player.m_9236_().f_46443_ ? View.wet : state(player).wet;
    }

    /** 每件本模组的 padded_* 护甲挡 12.5% 风寒，最多挡一半。 */
    static double windproof(Player player) {
        // Each armor-slot stack whose id is in this mod's namespace and starts with padded_ adds
        // 0.125. update() multiplies wind chill by (1 - this).
        double shield = 0;
        for (ItemStack stack : player.m_6168_()) {
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            if (id != null && id.m_135827_().equals("meltenor")
                    && id.m_135815_().startsWith("padded_")) shield += 0.125;
        }
        return Math.min(0.5, shield);
    }
    /** 有涂层的护甲每件挡 12.5% 的水。 */
    static double coatProof(Player player) {
        // Counts coated stacks; for example two give 0.25, so water wetting in update() is scaled
        // by 0.75. There is no cap here.
        int on = 0;
        for (ItemStack s : player.m_6168_()) if (Lining.coat(s) > 0) on++;
        return on * 0.125;
    }
    /** 每次被水淋湿，每件护甲的涂层减一。 */
    static void wearCoat(Player player) {
        // update() calls this only when water wetted the player this step, the shield is positive
        // and the player is not inert. Each coated piece loses one charge.
        for (ItemStack s : player.m_6168_()) {
            int v = Lining.coat(s);
            if (v > 0) Lining.setCoat(s, v - 1);
        }
    }


    /** 穿着厚衣跳跃额外消耗饥饿。 */
    @SubscribeEvent
    public static void jump(LivingEvent.LivingJumpEvent event) {
        // Only server players pay; the cost is 0.01 exhaustion per padded point.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.m_7500_() || player.m_5833_()) return;
        int fluff = Warmth.padded(player);
        if (fluff > 0) player.m_36399_(0.01F * fluff);
    }

    /** Adds wetness, clamped to 0..1. */
    public static void soak(Player player, double amount) {
        State s = state(player);
        // For example wet 0.9 soaked by 0.3 ends at 1.
        s.wet = Mth.m_14008_(s.wet + amount, 0, 1);
    }

    public static double felt(Player player) {
        return player.m_9236_().f_46443_ ? View.felt : state(player).felt;
    }

    /** Felt temperature before the personal-zone clamp. */
    public static double rawFelt(Player player) {
        // Set in update() before the personal clamp, so it can lie outside that zone.
        return state(player).rawFelt;
    }

    /** 环境温度：服务端读状态，客户端读 View。 */
    public static double air(Player player) {
        return player.m_9236_().f_46443_ ? View.air : state(player).air;
    }

    /** 当前舒适区上下限。 */
    public static double comfortLow(Player player) { return state(player).low; }
    /**
     * Both edges come from the last update(), already widened by gear, wetness-discounted warmth
     * and effects.
     */
    public static double comfortHigh(Player player) { return state(player).high; }

    /** Overrides the air temperature for 40 ticks; lapses unless refreshed. */
    public static void room(Player player, double air) {
        State s = state(player);
        s.room = air;
        // update() treats the room value as active while roomUntil >= now, so one call covers
        // about four 10-tick updates.
        s.roomUntil = player.m_9236_().m_46467_() + 40;
    }

    /** Sets the air temperature inside a spring for 25 ticks; lapses unless refreshed. */
    public static void spring(Player player, double air) {
        State s = state(player);
        s.spring = air;
        // The 25-tick window covers two or three updates; the spring also wins over water and room
        // air in update().
        s.springUntil = player.m_9236_().m_46467_() + 25;
    }

    /** Ends the spring override at once. */
    public static void leaveSpring(Player player) {
        // -1 is below any game time, so inSpring() and update() treat the spring as expired at
        // once.
        state(player).springUntil = -1;
    }

    public static boolean inSpring(Player player) {
        return state(player).springUntil >= player.m_9236_().m_46467_();
    }

    /** Clamps this player's felt temperature to [low, high] for 25 ticks;
     *  lapses unless refreshed.                                                  */
    public static void personal(Player player, double low, double high) {
        State s = state(player);
        s.personalLow = low;
        s.personalHigh = high;
        // update() clamps felt into this range while personalUntil >= now. It does not touch
        // rawFelt.
        s.personalUntil = player.m_9236_().m_46467_() + 25;
    }

    // 每 10 tick 更新一次，按实体 id 错开。
    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        // Handles only the END phase and only server-side players.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        // Adding the entity id spreads players across the ten tick offsets, so they update on
        // different ticks, each once every 10 ticks.
        if ((player.f_19797_ + player.m_19879_()) % 10 != 0) return;
        // dt 0.5 halves the core step; for example a delta of 2 moves core by 1 per update.
        update(player, 0.5);
    }

    // dt 为本次更新的步长系数。
    static void update(ServerPlayer player, double dt) {
        State state = state(player);
        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();
        BlockPos pos = player.m_20183_();
        // Inert players (creative or spectator) still get air and wetness computed, but their
        // target is forced to 0 and they suffer no consequences.
        boolean inert = player.m_7500_() || player.m_5833_();
        boolean indoors = state.roomUntil >= now;

        double outdoor = WinterAir.outdoor(level, pos);
        // Indoors the room value is used alone; outdoors the block-heat term is added to outdoor
        // air.
        double air = indoors ? state.room : outdoor + WinterAir.blocks(level, pos);
        boolean springSoaked = state.springUntil >= now;
        // Spring water replaces air outright. Otherwise water caps air at outdoor minus 5, or at
        // -20 once outdoor is below 5. For example outdoor 10 allows at most 5, and outdoor 2
        // allows at most -20.
        if (springSoaked) air = state.spring; else if (player.m_20072_())
            air = Math.min(air, outdoor < 5 ? -20 : outdoor - 5);
        // This check comes after the spring and water step, so its 50 degrees stack on either
        // value.
        if (player.m_20077_()) air += 50;
        state.air = air;
        // Only positive block heat counts, and it is 0 indoors; sync() turns it into the
        // heat-source tier bits.
        state.heat = indoors ? 0 : Math.max(0, WinterAir.blocks(level, pos));

        // 湿度：温泉里变干，水里和露天雨雪里变湿，涂层护甲挡掉一部分。
        boolean wetting = false;
        double shield = coatProof(player);
        boolean water = false; // 本次被水淋湿，消耗涂层
        // The branches exclude each other in this order: spring dries, water wets fast, open-sky
        // rain or snow wets slowly. Any of them sets wetting, which skips sweating and passive
        // drying.
        if (springSoaked) {
            state.wet = Math.max(0, state.wet - 0.05);
            wetting = true;
        } else if (player.m_20072_()) {
            // For example with shield 0.25, wet rises 0.1875 per update, up to 1.
            state.wet = Math.min(1, state.wet + 0.25 * (1 - shield));
            wetting = true;
            water = true;
        } else if (!indoors && level.m_46471_() && level.m_45527_(pos.m_7494_())) {
            Biome.Precipitation precipitation = level.m_204166_(pos).m_203334_().m_264600_(pos);
            if (precipitation == Biome.Precipitation.RAIN) {
                // Rain alone caps wet at 0.6; thunder doubles the step, so an uncoated player
                // gains 0.012 per update.
                state.wet = Math.min(0.6, state.wet + 0.006 * (level.m_46470_() ? 2 : 1) * (1 - shield));
                wetting = true;
                water = true;
            } else if (precipitation == Biome.Precipitation.SNOW && state.wet < 0.12) {
                state.wet = Math.min(0.12, state.wet + 0.001 * (1 - shield));
                wetting = true;
                water = true;
            }
        }
        // Sweating and spring soaking never wear coats; only water wetting does.
        if (water && shield > 0 && !inert) wearCoat(player);

        // 出汗：穿厚衣且体温偏高时慢慢变湿。
        int warmth = Warmth.padded(player);
        state.sweating = false;
        // Sweat needs a step with no other wetting, core at least 15 and wet below 0.5. For
        // example padded 3 adds 0.0012 per update, up to 0.5.
        if (!wetting && !inert && warmth > 0 && state.core >= 15 && state.wet < 0.5) {
            state.wet = Math.min(0.5, state.wet + 0.0004 * warmth);
            wetting = true;
            state.sweating = true;
        }
        // 厚衣疾跑额外消耗饥饿。
        if (!inert && warmth > 0 && player.m_20142_()) player.m_36399_(0.014F * warmth);
        if (!wetting && state.wet > 0) {
            // Padding slows drying by 10% per point. For example air 20 with padded 2 dries 0.009
            // × 0.8 = 0.0072 per update.
            double dry = air > 15 ? 0.009 : air > 0 ? 0.0035 : 0.0012;
            dry *= 1 - 0.1 * warmth;
            // Spring warmth quadruples drying; burning then overrides any value with a flat 0.05.
            if (player.m_21023_(ThermalContent.SPRING_WARMTH.get())) dry *= 4;
            if (player.m_6060_()) dry = 0.05; // 着火时快速烤干
            state.wet = Math.max(0, state.wet - dry);
        }

        // 温泉暖意下湿度不计入体感；室内没有风寒。
        double wetGrip = player.m_21023_(ThermalContent.SPRING_WARMTH.get()) ? 0 : state.wet;
        // For example chill -4, wet 0.5 and two padded pieces give -4 × 1.5 × 0.75 = -4.5.
        state.wind = indoors ? 0 : WinterAir.windChill(level, pos, air) * (1 + wetGrip) * (1 - windproof(player));
        double felt = air + state.wind;
        // Below 15 felt degrees, wetness takes up to 6 more off; for example wet 0.5 subtracts 3.
        if (felt < 15) felt -= 6 * wetGrip;
        state.rawFelt = felt;
        // 分区体感边界：限制体感温度。
        if (state.personalUntil >= now)
            felt = Mth.m_14008_(felt, state.personalLow, state.personalHigh);
        state.felt = felt;


        // 护甲上的御寒 / 御热附魔等级
        int coldLevels = 0;
        int heatLevels = 0;
        // Levels are summed over all armor stacks before ClimatePolicy turns them into degrees.
        for (ItemStack stack : player.m_6168_()) {
            coldLevels += EnchantmentHelper.m_44843_(ThermalContent.COLD.get(), stack);
            heatLevels += EnchantmentHelper.m_44843_(ThermalContent.HEAT.get(), stack);
        }
        double low = COMFORT_LOW - ClimatePolicy.enchantDegrees(coldLevels);
        double high = COMFORT_HIGH + ClimatePolicy.enchantDegrees(heatLevels);
        // 温暖 / 清凉效果每级放宽 4 度。
        MobEffectInstance warmEffect = player.m_21124_(ThermalContent.WARM.get());
        // Amplifier 0 is level I, so a level II warm effect lowers the edge by 8.
        if (warmEffect != null) low -= 4 * (warmEffect.m_19564_() + 1);
        MobEffectInstance coolEffect = player.m_21124_(ThermalContent.COOL.get());
        if (coolEffect != null) high += 4 * (coolEffect.m_19564_() + 1);
        // 温泉暖意按剩余时长放宽下限。
        MobEffectInstance springEff = player.m_21124_(ThermalContent.SPRING_WARMTH.get());
        if (springEff != null) {
            // Amplifier 0 widens the edge by up to 3 degrees, scaled by remaining ticks over 3600.
            // Higher amplifiers widen by up to 6 over 6000. For example amplifier 0 with 1800
            // ticks left gives 3 × 0.5 = 1.5.
            double win = springEff.m_19564_() == 0 ? 3600 : 6000;
            low -= (springEff.m_19564_() == 0 ? 3 : 6)
                    * Math.min(1, springEff.m_19557_() / win);
        }
        // Breakdown values for the client, measured from the default edges before clothing is
        // counted.
        state.bdExtraLow = COMFORT_LOW - low;
        state.bdExtraHigh = high - COMFORT_HIGH;
        state.low = low;
        state.high = high;
        // 保暖与降温按 24 封顶换算成度数；冻损和湿衣让保暖打折。
        double warm = WARMTH_SHIFT * Math.min(1.0, Warmth.raw(player) / 24.0);
        double kept = WARMTH_SHIFT * Math.min(1.0, Warmth.total(player) / 24.0);
        double wetKept = kept * Warmth.wetKept(player, state.wet);
        state.bdCloth = warm;
        state.bdFrost = warm - kept;
        state.bdWet = kept - wetKept;
        state.bdCool = COOLING_SHIFT * Math.min(1.0, Warmth.cooling(player) / 24.0);

        // Only the wet-discounted warmth lowers the edge; for example low 12 and wetKept 20 give
        // low -8.
        low -= wetKept;
        high += state.bdCool;
        state.low = low;
        state.high = high;
        // 舒适区外，体温目标按越界的度数放大；对应效果减弱这一推力。
        double target = 0;
        // Each degree outside the band adds 4 to the target; for example felt -20 against low -8
        // gives -48. Amplifier 0 of the countering effect scales this by 0.75, and amplifier 2 or
        // more by 0.3.
        if (felt < low) {
            target = -(low - felt) * 4;
            MobEffectInstance warming = player.m_21124_(ClimateContent.WARMTH.get());
            if (warming != null) target *= Math.max(0.3, 1 - 0.25 * (warming.m_19564_() + 1));
        } else if (felt > high) {
            target = (felt - high) * 4;
            MobEffectInstance frigid = player.m_21124_(ClimateContent.FRIGIDNESS.get());
            if (frigid != null) target *= Math.max(0.3, 1 - 0.25 * (frigid.m_19564_() + 1));
        }
        // Grace keeps the target well short of the first cold (-40) and heat (50) stages.
        if (player.m_21023_(ClimateContent.GRACE.get())) target = Mth.m_14008_(target, -14, 19);
        if (inert) target = 0;
        state.target = target;

        // 回归舒适的变化比远离更快。
        double current = state.core;
        // True when core moves back toward zero. For example core -50 with target -20 counts as
        // rising, and so does a target of 0 against any non-zero core.
        boolean rising = Math.abs(target) < Math.abs(current) || Math.signum(target) != Math.signum(current);
        double rate = rising ? 0.035 : 0.02;

        if (rising) {
            // When felt is already back on the comfortable side of the edge, the margin speeds
            // recovery by up to 0.03; for example 10 degrees of margin adds 0.015.
            if (current < 0 && felt > low) rate += Math.min(0.03, (felt - low) * 0.0015);
            if (current > 0 && felt < high) rate += Math.min(0.03, (high - felt) * 0.0015);
        } else if (state.wind < 0) {
            // 风寒加快远离舒适的变化。
            rate *= 1 + Math.min(0.6, -state.wind * 0.08);
        }

        // A rate of 0.2 pulls inert players quickly back toward the forced target of 0.
        if (inert) rate = 0.2;
        // For example target -48, core -10 and wind -4 is not rising: rate 0.02 × 1.32 = 0.0264,
        // delta ≈ -1.0, and at dt 0.5 core moves about -0.5.
        double delta = (target - current) * rate;
        // 目标超出 ±100 时，朝目标的每步至少推进 0.3。
        if (Math.abs(target) > 100 && Math.abs(current) < 100 && Math.signum(delta) == Math.signum(target))
            delta = Math.signum(delta) * Math.max(Math.abs(delta), 0.3);
        // dt applies after the 0.3 floor, so at dt 0.5 the smallest push is 0.15 per update.
        state.core = Mth.m_14008_(current + delta * dt, -100, 100);
        state.rate = inert ? 0 : delta;

        // Runs before saving so the damage timing uses this step's core.
        consequences(player, state, now, inert);

        // Saved every update, so state() can reload the latest core and wet after a logout.
        var tag = new CompoundTag();
        tag.m_128347_("Core", state.core);
        tag.m_128347_("Wet", state.wet);
        player.getPersistentData().m_128365_(TAG, tag);
        sync(player, state, now);
    }

    private static void consequences(ServerPlayer player, State state, long now, boolean inert) {
        // Inert players get stage 0 for both, so they get no effects, slowdown or damage.
        int cold = inert ? 0 : coldStage(state.core);
        int heat = inert ? 0 : hotStage(state.core);
        if (cold > 0) {
            player.m_21195_(ThermalContent.SCORCHBREATH.get()); // 两套热病只许一种
            // Lasts 50 ticks at amplifier stage minus 1; refresh() renews it before it can lapse
            // between 10-tick updates.
            refresh(player, new MobEffectInstance(
                ThermalContent.FROSTBITE.get(), 50, cold - 1, false, false, true));
        } else if (heat > 0) {
            player.m_21195_(ThermalContent.FROSTBITE.get());
            refresh(player, new MobEffectInstance(
                ThermalContent.SCORCHBREATH.get(), 50, heat - 1, false, false, true));
        }

        // For example cold stage 2 gives -0.20 of total speed, and heat stage 1 gives -0.05.
        double slow = cold > 0 ? -0.10 * cold : heat > 0 ? -0.05 * heat : 0;
        AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
        if (speed != null) {
            AttributeModifier current = speed.m_22111_(SPEED);
            // The modifier changes only when the value differs. The old one is removed first,
            // because adding a modifier whose UUID is already present fails. A slow of 0 just
            // removes it.
            if (current == null || Math.abs(current.m_22218_() - slow) > 1.0E-6) {
                if (current != null) speed.m_22120_(SPEED);
                if (slow != 0) speed.m_22118_(new AttributeModifier(
                        SPEED, "meltenor.body_climate", slow, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
        }

        // Cold stage 3 stops sprinting.
        if (cold >= 3 && player.m_20142_()) player.m_6858_(false);
        // Hunger grows linearly with heat; core 20 costs 0.012 per update and core 60 costs 0.036.
        if (!inert && state.core >= 20) player.m_36399_((float) (0.012 * state.core / 20.0));
        // Not on peaceful. At the ±100 limit the player takes 2 damage every 40 ticks; otherwise
        // cold stage 3 or heat stage 2 deals 1 every 80.
        if (!inert && player.m_9236_().m_46791_() != Difficulty.PEACEFUL && now >= state.nextHurt) {
            if (state.core <= -100 || state.core >= 100) {
                player.m_6469_(ClimateContent.damage(player,
                        state.core < 0 ? ClimateContent.HYPOTHERMIA : ClimateContent.HEATSTROKE), 2);
                state.nextHurt = now + 40;
            } else if (cold >= 3 || heat >= 2) {
                player.m_6469_(ClimateContent.damage(player,
                        cold >= 3 ? ClimateContent.HYPOTHERMIA : ClimateContent.HEATSTROKE), 1);
                state.nextHurt = now + 80;
            }
        }
    }

    // Re-apply only when absent, nearly expired or at a different amplifier.
    private static void refresh(Player player, MobEffectInstance effect) {
        // The same amplifier with more than 20 ticks left is kept, so the effect is not reset each
        // update. A different amplifier is removed first, so a lower one replaces a higher one
        // instead of merging into it.
        MobEffectInstance current = player.m_21124_(effect.m_19544_());
        if (current != null && current.m_19564_() == effect.m_19564_()
                && current.m_19557_() > 20) return;
        if (current != null && current.m_19564_() != effect.m_19564_())
            player.m_21195_(effect.m_19544_());
        player.m_7292_(effect);
    }

    // 失温时回血不超过被冻结后的生命上限。
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void heal(LivingHealEvent event) {
        // LOW priority runs this after normal-priority handlers have set the amount. core() works
        // on both sides.
        if (!(event.getEntity() instanceof Player player) || player.m_7500_()) return;
        double frozen = frozenFraction(core(player));
        if (frozen <= 0) return;
        // For example max 20 at stage 2 gives a ceiling of 10. At 8 health a heal of 5 is cut to
        // 2; at 10 or more the heal is cancelled.
        float ceiling = (float) (player.m_21233_() * (1 - frozen));
        float room = ceiling - player.m_21223_();
        if (room <= 0) {
            event.setCanceled(true);
        } else if (event.getAmount() > room) {
            event.setAmount(room);
        }
    }

    @SubscribeEvent
    public static void dig(PlayerEvent.BreakSpeed event) {
        double core = core(event.getEntity());
        int cold = coldStage(core);
        int heat = hotStage(core);
        // Cold stage n scales digging by 1 - 0.15n, so stage 3 digs at 55%. Heat slows digging
        // only at stage 2, to 85%.
        double slowdown = cold > 0 ? 1 - 0.15 * cold : heat >= 2 ? 0.85 : 1;
        if (slowdown < 1) event.setNewSpeed((float) (event.getNewSpeed() * slowdown));
    }

    @SubscribeEvent
    public static void sleep(PlayerSleepInBedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.m_7500_()) return;
        double core = state(player).core;
        // The thresholds match the first cold stage (-40) and the first heat stage (50).
        if (core <= -40 || core >= 50) {
            event.setResult(Player.BedSleepingProblem.OTHER_PROBLEM);
            player.m_5661_(Component.m_237113_(core < 0
                    ? "冻得直打哆嗦，根本睡不着" : "热得心慌，根本睡不着"), true);
        }
    }

    // The very first login grants grace once, flagged in persisted player data.
    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        CompoundTag persisted = player.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
        // A missing flag reads as false, so any player without it gets grace once.
        if (!persisted.m_128471_(GRACE_FLAG)) {
            persisted.m_128379_(GRACE_FLAG, true);
            // Writes the persisted compound back, so the flag is stored even if the compound was
            // new.
            player.getPersistentData().m_128365_(Player.PERSISTED_NBT_TAG, persisted);
            player.m_7292_(new MobEffectInstance(
                    ClimateContent.GRACE.get(), GRACE_TICKS, 0, false, false, true));
        }
        // Dropping and reloading the entry makes the session start from saved core and wet.
        STATES.remove(player.m_20148_());
        state(player); // 重新从存档加载状态
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Removing the entry means the next login reloads from the saved tag.
        STATES.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void respawn(PlayerEvent.PlayerRespawnEvent event) {
        // Any other respawn resets the body.
        if (event.isEndConquered()) return; // leaving the End keeps the body state
        // Zeroing nextHurt allows damage at once. The saved tag is also removed, so a reload
        // cannot bring back the old core.
        State state = state(event.getEntity());
        state.core = 0;
        state.wet = 0;
        state.nextHurt = 0;
        // 死亡重生时同时清掉存档里的体温。
        event.getEntity().getPersistentData().m_128473_(TAG);
    }


    // ---- sync ----
    static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("meltenor", "climate"), () -> "1",
            version -> true, version -> true);

    /**
     * comfort must hold exactly eight floats: low, high, then the six breakdown values in the
     * order sync() builds them. write() and read() both assume eight.
     */
    public record Sync(float air, float felt, float core, float wet, float wind,
                byte flags, float rate, float[] comfort) {
        static void write(Sync m, FriendlyByteBuf b) {
            b.writeFloat(m.air); b.writeFloat(m.felt); b.writeFloat(m.core);
            b.writeFloat(m.wet); b.writeFloat(m.wind);
            b.writeByte(m.flags); b.writeFloat(m.rate);
            for (int i = 0; i < 8; i++) b.writeFloat(m.comfort[i]);
        }
        static Sync read(FriendlyByteBuf b) {
            var m = new Sync(b.readFloat(), b.readFloat(), b.readFloat(),
                    b.readFloat(), b.readFloat(), b.readByte(), b.readFloat(),
                    new float[8]);
            // Fields are read in the same order write() wrote them.
            for (int i = 0; i < 8; i++) m.comfort[i] = b.readFloat();
            return m;
        }
        static void handle(Sync m, Supplier<NetworkEvent.Context> context) {
            // enqueueWork applies the values on the main thread. View then keeps the packet's
            // array as its comfort.
            context.get().enqueueWork(() -> {
                View.air = m.air; View.felt = m.felt; View.core = m.core;
                View.wet = m.wet; View.wind = m.wind;
                View.flags = m.flags; View.rate = m.rate;
                View.comfort = m.comfort;
                View.received = true;
            });
            context.get().setPacketHandled(true);
        }
    }
    /** What the client knows of itself. Never written outside Sync.handle.     */
    public static final class View {
        /**
         * Volatile, because a different thread from the readers writes these.
         */
        public static volatile float air, felt, core, wet, wind, rate;
        public static volatile byte flags; // bit0 室内 / bit1 温泉 / bit2 庇护 / bit3-4 热源档位 / bit5 出汗
        /**
         * Defaults until the first packet arrives; received stays false until then.
         */
        public static volatile float[] comfort = {(float) COMFORT_LOW, (float) COMFORT_HIGH, 0, 0, 0, 0, 0, 0};
        public static volatile boolean received;
    }


    // 注册本频道的全部网络包。
    @Mod.EventBusSubscriber(modid = "meltenor", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class ClimateSetup {
        @SubscribeEvent
        public static void climateCommon(FMLCommonSetupEvent event) {
            // Ids 0, 1 and 2 stay fixed for the three messages. Every message is registered to go
            // from server to client only.
            CHANNEL.registerMessage(0, Sync.class, Sync::write, Sync::read,
                    Sync::handle, Optional.of(net.minecraftforge.network.NetworkDirection.PLAY_TO_CLIENT));
            CHANNEL.registerMessage(1, WinterWind.Sync.class, WinterWind.Sync::write,
                    WinterWind.Sync::read, WinterWind.Sync::handle,
                    Optional.of(net.minecraftforge.network.NetworkDirection.PLAY_TO_CLIENT));
            CHANNEL.registerMessage(2, WinterAtmos.Sync.class, WinterAtmos.Sync::write,
                    WinterAtmos.Sync::read, WinterAtmos.Sync::handle,
                    Optional.of(net.minecraftforge.network.NetworkDirection.PLAY_TO_CLIENT));
        }
    }

    // flags：bit0 室内，bit1 温泉，bit2 庇护，bit3-4 热源档位，bit5 出汗。
    // 只有变化够大、flags 改变或距上次发送满 40 tick 时才重发。
    private static void sync(ServerPlayer player, State state, long now) {
        // The heat tier (0..3) goes into bits 3-4. For example indoors with heat 8 and sweating
        // gives 1 | 16 | 32 = 49.
        int flags = (state.roomUntil >= now ? 1 : 0)
                | (state.springUntil >= now ? 2 : 0)
                | (player.m_21023_(ClimateContent.GRACE.get()) ? 4 : 0)
                | (state.heat >= 14 ? 3 : state.heat >= 7 ? 2 : state.heat >= 2 ? 1 : 0) << 3;
        if (state.sweating) flags |= 0x20;
        // felt and wind are not compared here. They go out with any other change, or with the
        // resend every 40 ticks.
        boolean release = flags != state.sentFlags
                || Float.isNaN(state.sentAir)
                || Math.abs(state.sentAir - state.air) >= 0.1
                || Math.abs(state.sentCore - state.core) >= 0.05
                || Math.abs(state.sentRate - state.rate) >= 0.15
                || Math.abs(state.sentWet - state.wet) >= 0.005
                || now - state.sentAt >= 40
                || Float.isNaN(state.sentLow)
                || Math.abs(state.sentLow - state.low) >= 0.2
                || Math.abs(state.sentHigh - state.high) >= 0.2;
        if (!release) return;
        state.sentAir = (float) state.air;
        state.sentCore = (float) state.core;
        state.sentRate = (float) state.rate;
        state.sentWet = (float) state.wet;
        state.sentFlags = flags;
        state.sentAt = now;
        state.sentLow = (float) state.low;
        state.sentHigh = (float) state.high;
        // The packet goes only to this player.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new Sync(
                (float) state.air, (float) state.felt, (float) state.core,
                (float) state.wet, (float) state.wind, (byte) flags, (float) state.rate,
                new float[]{(float) state.low, (float) state.high,
                        (float) state.bdCloth, (float) state.bdFrost,
                        (float) state.bdWet, (float) state.bdExtraLow,
                        (float) state.bdCool, (float) state.bdExtraHigh}));
    }


    // ---- Commands ----

    @SubscribeEvent
    public static void commands(RegisterCommandsEvent event) {
        // meltenor climate reports on the caller. A player argument requires permission level 2.
        // set also requires level 2, changes the caller's own core, and accepts -100..100.
        event.getDispatcher().register(Commands.m_82127_("meltenor")
                .then(Commands.m_82127_("climate")
                        .executes(c -> report(c.getSource().m_81375_(), c.getSource()))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .requires(s -> s.m_6761_(2))
                                .executes(c -> report(EntityArgument.m_91474_(c, "player"), c.getSource())))
                        .then(Commands.m_82127_("set").requires(s -> s.m_6761_(2))
                                .then(Commands.m_82129_("progress", DoubleArgumentType.doubleArg(-100, 100))
                                        .executes(c -> {
                                            set(c.getSource().m_81375_(),
                                                    DoubleArgumentType.getDouble(c, "progress"));
                                            return 1;
                                        })))));
    }

    /**
     * Reads the cached State, so the values come from the last update().
     */
    private static int report(ServerPlayer player, CommandSourceStack source) {
        State s = state(player);
        ServerLevel level = player.m_284548_();
        BlockPos pos = player.m_20183_();
        String text = String.format(Locale.ROOT,
                "室外 %.1f℃（寒潮 %+.1f） 热源 %+.1f 风寒 %+.1f 湿度 %d%%\n"
                + "空气 %.1f℃ 体感 %.1f℃ 舒适区 %.0f~%.0f℃ 保暖 %.0f/%.0f 降温 %.0f/%.0f\n"
                + "失温进度 %.1f → 平衡点 %.1f",
                WinterAir.outdoor(level, pos), WinterAir.coldWave(level), WinterAir.blocks(level, pos), s.wind,
                Math.round(s.wet * 100), s.air, s.felt, s.low, s.high,
                Warmth.total(player), 24.0, WinterGear.cooling(player), 24.0, s.core, s.target);
        // false keeps the report from being broadcast to other operators.
        source.m_288197_(() -> Component.m_237113_(text).m_130940_(ChatFormatting.GRAY), false);
        return 1;
    }

    /** One-line summary of the player's climate state. */
    static String describe(Player player) {
        // The sign of core picks the label and the magnitude is rounded; for example -37.6 shows
        // as 38.
        State s = state(player);
        return String.format(Locale.ROOT, "环境 %.1f℃，体感 %.1f℃，%s %d",
                s.air, s.felt, s.core < 0 ? "失温" : "过热", Math.round(Math.abs(s.core)));
    }
}
