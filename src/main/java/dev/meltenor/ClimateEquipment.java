/*
 * Drives the harness-based climate control and the thermal-food effects for players on the server.
 * The per-player tick reads the chest harness's NBT flags and picks a heating or cooling rate
 * through ClimatePolicy. It stores that rate on the stack and pays for it from the harness fuel or
 * its jar's energy essentia, then hands the comfort band to BodyClimate. Food tiers come from a
 * bundled JSON table. Eaten items apply their tier directly, while placed foods are matched in two
 * steps: a right-click records the block, and a later game event in the same tick completes the
 * meal. Tooltips read the same tiers and the stored rate.
 */
package dev.meltenor;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.VanillaGameEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.LegacyAspect;
import tc4revival.aspect.TCAspects;
import tc4revival.content.EssentiaJarItem;
import tc4revival.content.HoverFuel;
import tc4revival.content.HoverHarnessItem;

@Mod.EventBusSubscriber(modid = "meltenor")
public final class ClimateEquipment {
    /**
     * Fixed ids, so a modifier added under one of them can be looked up and replaced by id in
     * attribute instead of stacking.
     */
    private static final UUID COLD =
            UUID.fromString("f1990f98-280f-49a4-a9a2-bf0a792b0001");
    private static final UUID HEAT =
            UUID.fromString("f1990f98-280f-49a4-a9a2-bf0a792b0002");
    /**
     * Maps a registry id string to a signed tier: positive warms, negative cools, and zero or
     * absent does nothing. It is filled once, when the class initialises.
     */
    private static final Map<String, Integer> MEALS = loadMeals();
    private record PlacedMeal(long tick, Vec3 position, int tier) {}
    /**
     * Holds the last right-click on a bite block for each player, and placedEat consumes it. Weak
     * keys let entries for discarded player objects drop out without explicit cleanup.
     */
    private static final Map<Player, PlacedMeal> PLACED = new WeakHashMap<>();

    /**
     * Reads the bundled JSON object, whose values must all be integers. A missing resource or a
     * non-integer value is wrapped in IllegalStateException, so class initialisation fails rather
     * than running with a partial table.
     */
    private static Map<String, Integer> loadMeals() {
        try (InputStream input = ClimateEquipment.class
                .getResourceAsStream("/data/meltenor/thermal_foods.json")) {
            JsonObject root = JsonParser.parseReader(
                    new InputStreamReader(input, StandardCharsets.UTF_8)).getAsJsonObject();
            Map<String, Integer> result = new HashMap<>();
            root.entrySet().forEach(entry -> result.put(
                    entry.getKey(), entry.getValue().getAsInt()));
            return result;
        } catch (Exception exc) {
            throw new IllegalStateException("Cannot load thermal food definitions", exc);
        }
    }

    /**
     * Keeps at most one additive modifier under id. An equal amount (within 1e-9) is left
     * untouched, a different amount is removed and re-added, and zero only removes it. The method
     * returns quietly when the player lacks the attribute.
     */
    private static void attribute(Player player, Attribute attribute, UUID id, double amount) {
        AttributeInstance instance = player.m_21051_(attribute);
        if (instance == null) return;
        AttributeModifier current = instance.m_22111_(id);
        if (current != null && Math.abs(current.m_22218_() - amount) < 1.0e-9) return;
        if (current != null) instance.m_22120_(id);
        if (amount != 0) {
            instance.m_22118_(new AttributeModifier(
                    id, "meltenor.climate", amount, AttributeModifier.Operation.ADDITION));
        }
    }

    public static double outside(ServerLevel level, BlockPos pos) {
        return WinterAir.ambientCached(level, pos);
    }

    /**
     * Does work only when a HoverHarnessItem is in the chest slot with the thermostat or heating
     * enabled. The rate is written to WinterClimateRate before the fuel checks, so the tooltip
     * shows demand even when nothing can be paid.
     */
    public static void tick(ServerPlayer player) {
        double total = Warmth.total(player);
        ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);
        if (!(chest.m_41720_() instanceof HoverHarnessItem)) return;
        CompoundTag settings = chest.m_41784_();
        boolean active = settings.m_128471_("WinterThermostat");
        boolean heating = harnessHeating(chest);
        if (!active && !heating) return;
        // In a spring the stored rate is reset to zero and no fuel is spent.
        if (BodyClimate.inSpring(player)) {
            settings.m_128347_("WinterClimateRate", 0);
            return;
        }
        double background = BodyClimate.rawFelt(player);
        // The comfort band is narrowed by 2 on each side, but never past 18 to 26. For example,
        // comfortLow 14 gives low 16 and comfortLow 20 gives 18; comfortHigh 30 gives high 28 and
        // comfortHigh 24 gives 26.
        double low = Math.min(18, BodyClimate.comfortLow(player) + 2);
        double high = Math.max(26, BodyClimate.comfortHigh(player) - 2);
        boolean cold = background < low;
        // Below the band only the heating switch matters, giving 10, or 20 with the cold-wave
        // surcharge. Inside or above the band only the thermostat matters, and personalRate
        // returns zero inside the band and shrinks as worn warmth grows.
        double rate = cold
                ? (heating
                ? ClimatePolicy.harnessHeatingRate(background, low,
                        ColdWaveData.heatingSurcharge(player.m_284548_()))
                : 0.0)
                : (active ? ClimatePolicy.personalRate(background, low, high, total) : 0.0);
        settings.m_128347_("WinterClimateRate", rate);
        settings.m_128379_("WinterClimateHeat", cold);
        // A zero rate ends the tick without touching fuel, debt or BodyClimate.
        if (rate <= 0) return;
        // The out-of-fuel message is sent once. The flag is cleared below as soon as fuel is
        // present again, which re-arms the message.
        if (HoverFuel.fuel(chest) <= 0) {
            if (!settings.m_128471_("WinterFuelWarned")) {
                settings.m_128379_("WinterFuelWarned", true);
                player.m_5661_(Component.m_237113_("缰绳源质耗尽，主动调温已停止"), true);
            }
            return;
        }
        if (settings.m_128441_("WinterFuelWarned")) settings.m_128473_("WinterFuelWarned");
        if (cold) {
            // Heating draws energy essentia from the jar at one sixtieth of the rate per call, so
            // rate 10 charges about 0.167. If the jar cannot cover it, the tick ends before
            // BodyClimate is applied.
            if (!spendHeat(chest, rate / 60.0)) return;
        } else {
            // Cooling adds min(12, rate) × 361 / 60 to the fuel debt on each call, which is at
            // most 72.2. For rate 0.5 that is about 3.008.
            double debt = settings.m_128459_("WinterClimateDebt")
                    + Math.min(12.0, rate) * 361.0 / 60.0;
            // At most 80 whole units are paid per call, one HoverFuel.expend each, and the
            // leftover fraction carries to the next call.
            int paid = Math.min(80, (int) debt);
            for (int i = 0; i < paid; i++) {
                if (!HoverFuel.expend(chest, false)) return;
                --debt;
            }
            settings.m_128347_("WinterClimateDebt", Math.max(0.0, debt));
        }
        // Flags the inventory as changed after the NBT edits to the chest stack, then lets
        // BodyClimate apply the band.
        player.m_150109_().m_6596_();
        BodyClimate.personal(player, low, high);
    }

    /**
     * A WinterHeating key, when present, decides on its own. Stacks without that key fall back to
     * WinterThermostat, and a stack with no tag reads as off.
     */
    static boolean harnessHeating(ItemStack stack) {
        CompoundTag settings = stack.m_41783_();
        return settings != null && (settings.m_128441_("WinterHeating")
                ? settings.m_128471_("WinterHeating")
                : settings.m_128471_("WinterThermostat"));
    }

    /**
     * Charges amount of energy essentia against the jar held by the harness, carrying fractions in
     * WinterHeatingDebt. It returns false with nothing changed when there is no jar, no energy, or
     * too little energy for the whole units due.
     */
    private static boolean spendHeat(ItemStack harness, double amount) {
        ItemStack jar = HoverFuel.jar(harness);
        if (!(jar.m_41720_() instanceof EssentiaJarItem physical)) return false;
        AspectAmounts stored = physical.storedAspects(jar);
        Aspect energy = TCAspects.get(LegacyAspect.ENERGY);
        int available = stored.amount(energy);
        if (available <= 0) return false;
        CompoundTag settings = harness.m_41784_();
        double debt = settings.m_128459_("WinterHeatingDebt") + amount;
        // The epsilon keeps sums like 0.9999999999 from flooring to 0. For example, a stored debt
        // of 0.9 plus 0.167 gives whole 1; with 5 energy available the jar keeps 4 and the debt
        // becomes about 0.067.
        int whole = (int) Math.floor(debt + 1.0e-9);
        if (whole > available) return false;
        if (whole > 0) {
            stored.remove(energy);
            // The aspect is removed and re-added with the remainder, and it is not re-added when
            // the jar is emptied exactly. The jar is then written back into the harness.
            if (whole < available) stored.add(energy, available - whole);
            physical.setStoredAspects(jar, stored);
            HoverFuel.setJar(harness, jar);
        }
        // Emptying the jar also drops the leftover fraction.
        settings.m_128347_("WinterHeatingDebt",
                whole >= available ? 0.0 : Math.max(0.0, debt - whole));
        return true;
    }

    @SubscribeEvent
    public static void food(LivingEntityUseItemEvent.Finish event) {
        // Items without a MEALS entry resolve to tier 0, which applyMeal ignores.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        String id = ForgeRegistries.ITEMS.getKey(
                event.getItem().m_41720_()).toString();
        applyMeal(player, MEALS.getOrDefault(id, 0));
    }
    /**
     * Runs at lowest priority so that a cancellation by any other handler is seen here. Only
     * blocks with a bites property count, and they are looked up by block id in MEALS.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void placedFood(PlayerInteractEvent.RightClickBlock event) {
        if (event.isCanceled()
                || !(event.getEntity() instanceof ServerPlayer player)) return;
        BlockState state = event.getLevel().m_8055_(event.getPos());
        if (!state.m_61147_().stream()
                .anyMatch(property -> property.m_61708_().equals("bites"))) return;
        String id = ForgeRegistries.BLOCKS.getKey(state.m_60734_()).toString();
        int tier = MEALS.getOrDefault(id, 0);
        // Records the game time and the block centre so placedEat can match the eat event that
        // follows in the same tick.
        if (tier != 0) PLACED.put(player, new PlacedMeal(event.getLevel()
                .m_46467_(), Vec3.m_82512_(event.getPos()), tier));
    }
    @SubscribeEvent
    public static void placedEat(VanillaGameEvent event) {
        if (!event.getVanillaEvent().equals(GameEvent.f_157806_)
                || !(event.getCause() instanceof ServerPlayer player)) return;
        // The entry is removed whatever happens, so a stale click never matches a later event. A
        // match needs the same game time and the same position.
        PlacedMeal meal = PLACED.remove(player);
        if (meal != null && meal.tick() == player.m_9236_().m_46467_()
                && meal.position().equals(event.getEventPosition())) {
            applyMeal(player, meal.tier());
        }
    }

    /**
     * A positive tier gives WARM and a negative tier gives COOL, at amplifier |tier| − 1 for 3600
     * ticks, after the opposite effect is removed. An existing effect with a higher amplifier is
     * kept as is; an equal or lower one leads to a new instance being added.
     */
    static void applyMeal(LivingEntity player, int tier) {
        if (tier == 0) return;
        MobEffect effect = tier > 0
                ? ThermalContent.WARM.get() : ThermalContent.COOL.get();
        MobEffect opposite = tier > 0
                ? ThermalContent.COOL.get() : ThermalContent.WARM.get();
        int level = Math.abs(tier);
        MobEffectInstance current = player.m_21124_(effect);
        if (current != null
                && current.m_19564_() > level - 1) return;
        player.m_21195_(opposite);
        player.m_7292_(new MobEffectInstance(effect, 3600, level - 1));
    }

    @SubscribeEvent
    public static void tooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        // Shown for items with lining capacity or built-in warmth. ClothingTooltip looks for this
        // line's text prefix to place its icon row right after it.
        if (Lining.capacity(stack) > 0 || Lining.baseWarmth(stack) > 0) {
            int warm = Lining.warmth(stack);
            int cool = Lining.cooling(stack);
            int used = Lining.used(stack);
            int cap = Lining.capacity(stack);
            var line = Component.m_237113_("保暖 " + warm + " 级")
                    .m_130940_(ChatFormatting.GOLD);
            if (cool > 0) line.m_7220_(Component.m_237113_("  降温 " + cool + " 级")
                    .m_130940_(ChatFormatting.AQUA));
            if (cap > 0) line.m_7220_(Component.m_237113_("  内衬 " + used + "/" + cap)
                    .m_130940_(ChatFormatting.GRAY));
            event.getToolTip().add(line);
        }
        String id = ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();
        int tier = MEALS.getOrDefault(id, 0);
        // Prints |tier| and |tier| × 4, so tier -2 prints 2 and 8.
        if (tier != 0) event.getToolTip().add(Component.m_237113_(
                (tier > 0 ? "暖胃 " : "清凉 ") + Math.abs(tier)
                + " · 3分钟 · 耐受扩展 " + Math.abs(tier) * 4 + "℃"));
        // A tagged harness with either switch on shows the rate that tick last stored, formatted
        // to two decimals with Locale.ROOT.
        if (stack.m_41720_() instanceof HoverHarnessItem
                && stack.m_41782_() && (harnessHeating(stack)
                || stack.m_41783_().m_128471_("WinterThermostat"))) {
            event.getToolTip().add(Component.m_237113_(String.format(
                    Locale.ROOT, "调温 %.2f 点/分钟",
                    stack.m_41783_().m_128459_("WinterClimateRate")))
                    .m_130940_(ChatFormatting.GRAY));
        }
    }
}
