/*
 * Lets a player mark inventory slots as locked so they survive death, with the limits set by the
 * tier of a LockItem worn as a Curio. The marked slots, the cooldown end time and the last seen
 * tier live in the player's persisted NBT compound. The client sends Toggle packets, and the
 * server validates each against the worn tier, saves the result, and answers with a State packet.
 * The reply holds the raw list, the effective subset, the remaining cooldown and the tier. Call
 * keptSlots for a death before afterDeath, because afterDeath may start the cooldown that
 * keptSlots checks. A player tick handler resyncs when the tier changes or the cooldown ends.
 */
package dev.meltenor;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/** Tiered death Locks: one Curio carries the tier; lock count and worn requirements are capped by it. */
@Mod.EventBusSubscriber(modid = "meltenor")
public final class Locks {
    private Locks() {}

    /**
     * Keys inside the persisted compound: SLOTS holds the sorted locked slot indices, COOLDOWN
     * holds the absolute game time when the cooldown ends, and TIER holds the tier last seen by
     * the tick handler.
     */
    static final String SLOTS = "wt_lock_slots", COOLDOWN = "wt_lock_cooldown", TIER = "wt_lock_tier_seen";
    /**
     * Both arrays are indexed by tier, so a tier must be 0 to 4, and 0 means no lock. CAPACITY
     * caps only main slots 0 to 35.
     */
    static final int[] CAPACITY = {0, 4, 9, 18, 27};
    /**
     * At 1200 ticks per minute this is 8, 6, 4 and 2 minutes for tiers 1 to 4, the same values the
     * tooltip shows.
     */
    static final int[] COOLDOWN_TICKS = {0, 9600, 7200, 4800, 2400};

    /**
     * The tier is fixed at construction and drives every capacity, armor, offhand and cooldown
     * limit.
     */
    public static final class LockItem extends Item implements ICurioItem {
        final int tier;

        public LockItem(int tier) {
            super(new Properties().m_41487_(1).m_41486_());
            this.tier = tier;
        }

        /**
         * The lock stays with the player through death, so its tier is still worn when later
         * checks run.
         */
        @Override public ICurio.DropRule getDropRule(SlotContext context, DamageSource source, int lootingLevel, boolean recentlyHit, ItemStack stack) {
            return ICurio.DropRule.ALWAYS_KEEP;
        }

        @Override public boolean canEquipFromUse(SlotContext context, ItemStack stack) { return true; }

        /**
         * The tooltip shows slots, then armor (tier 3) or armor plus offhand (tier 4), then
         * minutes and the tier-4 extra line. For example, tier 2 shows 9 slots and 7200 / 1200 = 6
         * minutes.
         */
        @Override public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
            ChatFormatting gray = ChatFormatting.GRAY;
            tooltip.add(Component.m_237110_("item.meltenor.lock.slots", CAPACITY[tier]).m_130940_(gray));
            if (tier >= 3) tooltip.add(Component.m_237115_(tier >= 4 ? "item.meltenor.lock.armor_offhand" : "item.meltenor.lock.armor").m_130940_(gray));
            tooltip.add(Component.m_237110_("item.meltenor.lock.cooldown", COOLDOWN_TICKS[tier] / 1_200).m_130940_(gray));
            if (tier >= 4) tooltip.add(Component.m_237115_("item.meltenor.lock.void").m_130940_(ChatFormatting.DARK_PURPLE));
            tooltip.add(Component.m_237115_("item.meltenor.lock.howto").m_130940_(ChatFormatting.DARK_GRAY));
        }
    }

    /**
     * Only the first matching Curio counts when several locks are worn. No lock, or any Throwable
     * from the lookup, gives tier 0.
     */
    static int worn(LivingEntity entity) {
        try {
            return CuriosApi.getCuriosInventory(entity).resolve()
                    .flatMap(inventory -> inventory.findFirstCurio(stack -> stack.m_41720_() instanceof LockItem))
                    .map(slot -> ((LockItem) slot.stack().m_41720_()).tier).orElse(0);
        } catch (Throwable ignored) {
            return 0; // Curios lookup failed: treat as no lock worn.
        }
    }

    /**
     * Creates the sub-compound on first use, then returns it. Callers change it and write it back
     * through save.
     */
    static CompoundTag persist(Player player) {
        CompoundTag tag = player.getPersistentData();
        if (!tag.m_128441_(Player.PERSISTED_NBT_TAG)) tag.m_128365_(Player.PERSISTED_NBT_TAG, new CompoundTag());
        return tag.m_128469_(Player.PERSISTED_NBT_TAG);
    }

    static void save(Player player, CompoundTag tag) { player.getPersistentData().m_128365_(Player.PERSISTED_NBT_TAG, tag); }
    /**
     * TreeSet sorts the slots in ascending order and drops duplicates. effective relies on that
     * order.
     */
    static Set<Integer> locked(Player player) {
        Set<Integer> out = new TreeSet<>();
        for (int slot : persist(player).m_128465_(SLOTS)) out.add(slot);
        return out;
    }
    static long now(ServerPlayer player) { return player.m_20194_().m_129783_().m_46467_(); }
    /**
     * The end time minus now, floored at 0. A missing key reads as 0, so with no cooldown stored
     * the result is 0.
     */
    static long cooldownLeft(ServerPlayer player) { return Math.max(0, persist(player).m_128454_(COOLDOWN) - now(player)); }

    /**
     * Main slots are taken in ascending order until capacity is reached. Example: tier 1 (capacity
     * 4) with locked {0,3,5,9,12,37} gives {0,3,5,9}. Slot 12 passes the cap, and slot 37 needs
     * tier 3.
     */
    static Set<Integer> effective(Player player, int worn) {
        Set<Integer> out = new TreeSet<>();
        if (worn <= 0) return out;
        int main = 0;
        for (int slot : locked(player)) {
            // Slots 0 to 35 are the main inventory, 36 to 39 are armor and 40 is the offhand.
            // main++ compares before it increments, so exactly CAPACITY main slots pass.
            if (slot < 36) { if (main++ < CAPACITY[worn]) out.add(slot); }
            else if (slot < 40) { if (worn >= 3) out.add(slot); }
            else if (slot == 40 && worn >= 4) out.add(slot);
        }
        return out;
    }

    /** Slots kept at a death. While the cooldown runs, only a tier-4 lock keeps them, and only when byPlayer is set. */
    static Set<Integer> keptSlots(ServerPlayer player, boolean byPlayer) {
        int worn = worn(player);
        if (worn <= 0) return Set.of();
        // For example, a tier-4 wearer killed with byPlayer set keeps slots during the cooldown,
        // while a tier-3 wearer in the same case keeps none.
        boolean applies = cooldownLeft(player) <= 0 || (byPlayer && worn >= 4);
        return applies ? effective(player, worn) : Set.of();
    }

    /** Starts the cooldown when a cooldown-protected death happened. */
    static void afterDeath(ServerPlayer player, boolean byPlayer) {
        int worn = worn(player);
        // Only a death with byPlayer set and no running cooldown starts a new one. Other deaths
        // leave the stored time alone.
        if (worn <= 0 || !byPlayer || cooldownLeft(player) > 0) return;
        CompoundTag tag = persist(player);
        // For example, tier 3 sets the end time to now + 4800.
        tag.m_128356_(COOLDOWN, now(player) + COOLDOWN_TICKS[worn]);
        save(player, tag);
    }

    static void toggle(ServerPlayer player, int slot) {
        // Bounds the slot to the 0..40 range, which matters because the slot arrives from a client
        // packet.
        if (slot < 0 || slot > 40) return;
        Set<Integer> set = locked(player);
        int worn = worn(player);
        // Unlocking is always allowed, even with no lock worn or a lower tier.
        boolean remove = set.contains(slot);
        if (!remove) {
            if (worn <= 0) { player.m_5661_(Component.m_237115_("message.meltenor.lock_need"), true); return; }
            if (slot >= 36 && slot < 40 && worn < 3) { player.m_5661_(Component.m_237115_("message.meltenor.lock_armor_tier"), true); return; }
            if (slot == 40 && worn < 4) { player.m_5661_(Component.m_237115_("message.meltenor.lock_offhand_tier"), true); return; }
            // The count uses the stored list, not the effective set. After a downgrade, stored
            // main slots beyond the new capacity block new locks until some are removed.
            if (slot < 36 && set.stream().filter(value -> value < 36).count() >= CAPACITY[worn]) {
                player.m_5661_(Component.m_237110_("message.meltenor.lock_full", CAPACITY[worn]), true);
                return;
            }
            set.add(slot);
        } else set.remove(slot);
        CompoundTag tag = persist(player);
        tag.m_128385_(SLOTS, set.stream().mapToInt(Integer::intValue).toArray());
        save(player, tag);
        // Sends the client the new list after every accepted change.
        sync(player);
    }

    /**
     * Protocol version "1", and both acceptance tests return true, so any peer version is
     * accepted.
     */
    static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("meltenor", "locks"), () -> "1", v -> true, v -> true);

    /**
     * Registered on the mod bus, because FMLCommonSetupEvent is fired there.
     */
    @Mod.EventBusSubscriber(modid = "meltenor", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Setup {
        @SubscribeEvent public static void common(FMLCommonSetupEvent event) {
            // Id 0 carries Toggle from client to server, and id 1 carries State from server to
            // client.
            CHANNEL.registerMessage(0, Toggle.class, Toggle::write, Toggle::read, Toggle::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
            CHANNEL.registerMessage(1, State.class, State::write, State::read, State::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        }
    }

    public record Toggle(int slot) {
        static void write(Toggle msg, FriendlyByteBuf buf) { buf.m_130130_(msg.slot); }
        static Toggle read(FriendlyByteBuf buf) { return new Toggle(buf.m_130242_()); }
        static void handle(Toggle msg, Supplier<NetworkEvent.Context> sup) {
            NetworkEvent.Context ctx = sup.get();
            // enqueueWork defers toggle to the main server thread. The sender check skips packets
            // that have no player.
            ctx.enqueueWork(() -> { if (ctx.getSender() != null) toggle(ctx.getSender(), msg.slot); });
            ctx.setPacketHandled(true);
        }
    }

    public record State(int[] slots, int[] active, long cooldown, int tier) {
        /**
         * read must consume the fields in the same order write emits them: slots, active,
         * cooldown, tier.
         */
        static void write(State msg, FriendlyByteBuf buf) { buf.m_130089_(msg.slots); buf.m_130089_(msg.active); buf.m_130103_(msg.cooldown); buf.m_130130_(msg.tier); }
        static State read(FriendlyByteBuf buf) { return new State(buf.m_130100_(), buf.m_130100_(), buf.m_130258_(), buf.m_130242_()); }
        static void handle(State msg, Supplier<NetworkEvent.Context> sup) {
            NetworkEvent.Context ctx = sup.get();
            ctx.enqueueWork(() -> LockClient.receive(msg));
            ctx.setPacketHandled(true);
        }
    }

    /**
     * Sent only to this player: all locked slots, the subset the current tier makes effective, the
     * remaining ticks and the tier.
     */
    static void sync(ServerPlayer player) {
        int worn = worn(player);
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new State(
                locked(player).stream().mapToInt(Integer::intValue).toArray(),
                effective(player, worn).stream().mapToInt(Integer::intValue).toArray(), cooldownLeft(player), worn));
    }

    @SubscribeEvent public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) sync(player);
    }
    @SubscribeEvent public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) sync(player);
    }
    @SubscribeEvent public static void tick(TickEvent.PlayerTickEvent event) {
        // Runs once every 40 ticks per player, at the end phase, when the player's tick count
        // leaves remainder 7.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player) || player.f_19797_ % 40 != 7) return;
        CompoundTag tag = persist(player);
        int worn = worn(player);
        // A missing TIER reads 0, so a player who never wore a lock triggers nothing. Equipping or
        // removing a lock reaches the client within 40 ticks.
        if (tag.m_128451_(TIER) != worn) { tag.m_128405_(TIER, worn); save(player, tag); sync(player); }
        long ends = tag.m_128454_(COOLDOWN);
        // A positive value means a cooldown is stored. Once it has passed, the key is removed so
        // this branch fires only once.
        if (ends > 0 && now(player) >= ends) {
            tag.m_128473_(COOLDOWN);
            save(player, tag);
            sync(player);
            if (worn > 0) player.m_5661_(Component.m_237115_("message.meltenor.lock_ready"), true);
        }
    }
}
