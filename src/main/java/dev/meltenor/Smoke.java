package dev.meltenor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.CampfireBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Indoor smoke: enclosed-room clouds, exposure effects, campfire fuel.
 *
 * Model: a "cloud" belongs to one closed, covered ROOM (a connected set of cells); separate rooms get separate clouds.
 * Concentration = cloud amount / that room's cell count. Every second each cloud decays by a factor that grows with
 * the room's number of openings (uncovered cells), plus an extra clearing rate once no source has fed it for a while,
 * and shows haze particles inside its room. Open sky, oversized or unloaded rooms get no cloud.
 *
 * Thresholds (concentration): 0.4 light haze / 1.0 heavy haze / 1.6 suffocation / 2.6 stronger suffocation.
 *
 * Campfires keep a fuel store in their block entity's persistent data, burn it down while lit, go out when it's empty
 * and can be refuelled with burnable items.
 */
@Mod.EventBusSubscriber(modid = "meltenor")
public final class Smoke {
    /** Concentration thresholds. */
    static final double LIGHT = 0.4, HEAVY = 1.0, CHOKE = 1.6, CHOKE2 = 2.6, CAP = 4.0;

    /** Per-opening leak + clear: the decay factor per second = min(LEAK_MAX, LEAK_PER_OPENING·openings) + CLEAR w/o a source. */
    static final double LEAK_PER_OPENING = 0.002, LEAK_MAX = 0.05, CLEAR = 0.004;

    /** Emission per second. */
    static final double FIREPLACE = 3.0, CAMPFIRE = 2.0;

    /** A placed campfire starts with a short fuel allowance and can be refuelled up to the maximum. */
    static final int CAMPFIRE_START = 2400, CAMPFIRE_MAX = 24000;

    /** CampfireBlockEntity persistentData key — the fuel store rides the BE and survives chunk load/save. */
    static final String FUEL_TAG = "meltenor_fuel";

    /** Player persistentData key: the suffocation hint has been shown once. */
    static final String HINT_TAG = "meltenor_smoke_hint";

    private Smoke() {}

    // ===== clouds =====

    private static final class Cloud {
        Set<BlockPos> cells; // the room this cloud is bound to
        int openings; // openings of that room, at last scan
        double amount; // total smoke; concentration = amount / cells.size()
        long lastSource; // gametime of last emission
    }

    /** Scan cache: this cell's room + its openings, good for a few seconds (rooms don't change second-to-second). */
    private record Scan(RoomHeating.Room room, int openings, long at) {}

    private static final class State {
        final Map<Long, Cloud> clouds = new HashMap<>(); // key = each room's min-blockpos long
        final Map<BlockPos, Scan> scans = new HashMap<>();
        final Set<BlockPos> campfires = ConcurrentHashMap.newKeySet(); // known campfires; pruned each tick
    }

    /**
     * Weak keys let a level's state be collected even if its unload event never arrives. The
     * synchronized wrapper serialises computeIfAbsent and remove.
     */
    private static final Map<ServerLevel, State> LEVELS = Collections.synchronizedMap(new WeakHashMap<>());

    private static State state(ServerLevel level) {
        return LEVELS.computeIfAbsent(level, l -> new State());
    }

    /** Room+openings of the room holding this source (cached); null = open/sprawling/unloaded = no cloud. */
    private static Scan scan(ServerLevel level, State st, BlockPos pos) {
        // A cached scan is recomputed once it is more than 100 ticks old. The prune in tick
        // removes entries only after 400 ticks.
        long now = level.m_46467_();
        Scan scan = st.scans.get(pos);
        if (scan == null || now - scan.at > 100) {
            RoomHeating.Room room = RoomHeating.scan(level, pos);
            // openings = room cells that aren't covered
            int openings = 0;
            for (BlockPos c : room.cells()) if (!RoomHeating.covered(level, c)) openings++;
            scan = new Scan(room, openings, now);
            st.scans.put(pos.m_7949_(), scan);
        }
        // cached rooms may have changed since: revalidate(source still covered + room still closed)
        if (!scan.room.complete() || scan.room.cells().isEmpty() || !RoomHeating.covered(level, pos)) return null;
        return scan;
    }

    /** Cloud key = the room's min-blockpos long. */
    private static long key(RoomHeating.Room room) {
        // Only reached with a non-empty room, because scan returns null for an empty one, so
        // getAsLong never sees an empty stream. Every scan of the same room gives the same key, so
        // all sources in it feed one cloud.
        return room.cells().stream().mapToLong(BlockPos::m_121878_).min().getAsLong();
    }

    /** Room key of this position for other systems to find "their room's" cloud; {@code Long.MIN_VALUE} =
     * no cloud possible here. Shares {@link State#scans} — one room-flood services both. */
    static long roomKey(ServerLevel level, BlockPos pos) {
        Scan scan = scan(level, state(level), pos);
        // Long.MIN_VALUE means no cloud can exist here. It is never a real room key, since those
        // come only from non-empty rooms.
        return scan == null ? Long.MIN_VALUE : key(scan.room);
    }

    /** Emit into the room cloud holding this position(no cloud if outdoors/sprawled/unloaded). */
    static void emit(ServerLevel level, BlockPos pos, double amount) {
        State st = state(level);
        Scan scan = scan(level, st, pos);
        if (scan == null) return;
        Cloud cloud = st.clouds.computeIfAbsent(key(scan.room), k -> new Cloud());
        // Cells and openings are overwritten on every emission, so a cloud follows the latest
        // shape of its room.
        cloud.cells = scan.room.cells();
        cloud.openings = scan.openings; // keep the openings fresh for decay
        // Capped at CAP per cell. For example, a 50-cell room holds at most 200 smoke, a
        // concentration of 4.0.
        cloud.amount = Math.min(cloud.amount + amount, CAP * cloud.cells.size());
        cloud.lastSource = level.m_46467_();
    }

    /** Concentration at this cell. no cloud = 0. */
    static double concentration(ServerLevel level, BlockPos pos) {
        State st = LEVELS.get(level);
        if (st == null) return 0;
        for (Cloud cloud : st.clouds.values()) {
            if (cloud.cells.contains(pos)) return cloud.amount / Math.max(1, cloud.cells.size());
        }
        return 0;
    }

    /** /meltenor smoke — room size, openings, smoke amount and concentration at this position. */
    static String diagnostic(ServerLevel level, BlockPos pos) {
        Scan scan = scan(level, state(level), pos);
        if (scan == null) return "\u9732\u5929\u6216\u623f\u95f4\u592a\u5927/\u672a\u52a0\u8f7d\uff1a\u4e0d\u79ef\u70df";
        Cloud cloud = state(level).clouds.get(key(scan.room));
        double amt = cloud == null ? 0 : cloud.amount;
        int n = scan.room.cells().size();
        // Here a source counts as active if it emitted within the last 40 ticks. Decay uses a
        // separate 120-tick window.
        boolean source = cloud != null && level.m_46467_() - cloud.lastSource <= 40;
        return String.format(java.util.Locale.ROOT,
                "\u623f\u95f4 %d \u683c \u00b7 \u5f00\u53e3 %d \u5904 \u00b7 \u70df\u91cf %.1f \u00b7 \u6d53\u5ea6 %.2f\uff08\u8d77\u96fe %.1f / \u7a92\u606f %.1f\uff09\u00b7 %s",
                n, scan.openings, amt, amt / Math.max(1, n), LIGHT, CHOKE,
                source ? "\u6709\u70df\u6e90" : "\u65e0\u70df\u6e90");
    }

    @SubscribeEvent
    public static void command(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("meltenor")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82127_("smoke").executes(ctx -> {
                    CommandSourceStack src = ctx.getSource();
                    src.m_288197_(() -> Component.m_237113_(
                            diagnostic(src.m_81372_(), BlockPos.m_274446_(src.m_81371_()))), false);
                    return 1;
                })));
    }

    // ===== once a second: fuel, decay, particles, effects =====

    /** Every 20 ticks: campfire fuel + emission, lava fumes, cache pruning, cloud decay + haze particles, player effects. */
    @SubscribeEvent
    public static void tick(TickEvent.LevelTickEvent event) {
        // Runs only in the END phase of a ServerLevel tick and only when game time is a multiple
        // of 20. All per-second rates in this class assume one pass per 20 ticks.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) return;
        if (level.m_46467_() % 20 != 0) return;

        State st = state(level);
        long now = level.m_46467_();

        tickCampfires(level, st); // campfire gutters out when fuel runs dry

        LavaHeat.fumes(level);

        // prune stale caches (20s)
        st.scans.values().removeIf(s -> now - s.at > 400);

        // decay by room openings(more → faster) + haze particles; below 0.5 the cloud is dropped entirely
        for (Iterator<Cloud> it = st.clouds.values().iterator(); it.hasNext();) {
            Cloud cloud = it.next();
            // Example: 10 openings give a factor of 0.02, so 100 smoke drops to 98 this second.
            // From 25 openings on, the factor is capped at 0.05, and after 120 ticks with no
            // emission another 0.004 is added.
            double leak = Math.min(LEAK_MAX, LEAK_PER_OPENING * cloud.openings);
            if (now - cloud.lastSource > 120) leak += CLEAR; // no source for 6s: clears faster
            cloud.amount -= cloud.amount * leak;
            // A cloud below 0.5 is removed outright, so a room without a source eventually has no
            // entry at all.
            if (cloud.amount < 0.5) { it.remove(); continue; }
            double concentration = cloud.amount / Math.max(1, cloud.cells.size());
            if (concentration < 0.15) continue;
            // haze particles inside THIS room only: always under a ceiling, elsewhere more often the denser the smoke
            int n = 2 + (int) Math.min(30, concentration * 10);
            BlockPos[] cells = cloud.cells.toArray(new BlockPos[0]);
            // A sample whose cell above is not air or not covered always shows a particle. Other
            // samples show one with probability keep, so concentration 0.5 shows about half of
            // them.
            double keep = Math.min(1.0, concentration / HEAVY);
            for (int i = 0; i < n; i++) {
                BlockPos at = cells[level.f_46441_.m_188503_(cells.length)];
                boolean blocked = !level.m_8055_(at.m_7494_()).m_60795_() || !RoomHeating.covered(level, at.m_7494_());
                if (!blocked && level.f_46441_.m_188500_() > keep) continue;
                level.m_8767_(concentration >= HEAVY ? ParticleTypes.f_123777_ : ParticleTypes.f_123755_,
                        at.m_123341_() + level.f_46441_.m_188500_(),
                        at.m_123342_() + 0.4 + level.f_46441_.m_188500_() * 0.5,
                        at.m_123343_() + level.f_46441_.m_188500_(),
                        0, (level.f_46441_.m_188500_() - 0.5) * 0.02, -0.002, (level.f_46441_.m_188500_() - 0.5) * 0.02, 1.0);
            }
        }

        // consequences: light+ = smoke effect; heavy = stronger + occasional sound; choke = suffocation + one-time hint
        for (ServerPlayer player : level.m_6907_()) {
            // Both the player's cell and the one above it are checked, and the higher
            // concentration is used.
            double concentration = Math.max(concentration(level, player.m_20183_().m_7494_()), concentration(level, player.m_20183_()));
            if (concentration < LIGHT) continue;
            // The 50-tick duration outlasts the 20-tick interval, so the effect stays on
            // continuously in smoke and ends within 50 ticks of leaving it. The amplifier is 1
            // from HEAVY up.
            player.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                    Hearthworks.SMOKE.get(), 50, concentration >= HEAVY ? 1 : 0, false, false, true));
            if (concentration >= CHOKE) {
                player.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                        Hearthworks.SUFFOCATION.get(), 50, concentration >= CHOKE2 ? 1 : 0, false, true, true));
                var tag = player.getPersistentData();
                // The flag lives in the player's persistent data, so the hint is shown once per
                // player.
                if (!tag.m_128471_(HINT_TAG)) {
                    tag.m_128379_(HINT_TAG, true);
                    player.m_213846_(Component.m_237115_("message.meltenor.smoke_hint"));
                }
            } else if (concentration >= HEAVY && level.f_46441_.m_188503_(4) == 0) {
                level.m_5594_(null, player.m_20183_(), net.minecraft.sounds.SoundEvents.f_12324_,
                        net.minecraft.sounds.SoundSource.PLAYERS, 0.25f, 1.4f);
            }
        }
    }

    /** Seeding: collect the campfires of a chunk when it loads — no scanning per tick. */
    @SubscribeEvent
    public static void chunkLoad(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level) || !(event.getChunk() instanceof LevelChunk chunk)) return;
        for (BlockEntity be : chunk.m_62954_().values()) {
            // Seeding from the chunk's block entities here is what lets tickCampfires avoid
            // scanning the world.
            if (be instanceof CampfireBlockEntity) state(level).campfires.add(be.m_58899_().m_7949_());
        }
    }

    /** Unloaded chunks' campfires: prune the UNLOADING chunk's positions only —
     * clearing the whole set would drop every OTHER loaded chunk's fires too. */
    @SubscribeEvent
    public static void chunkUnload(ChunkEvent.Unload event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        net.minecraft.world.level.ChunkPos cp = event.getChunk().m_7697_();
        State st = LEVELS.get(level);
        // Chunk coordinates are block x and z shifted right by 4. The arithmetic shift rounds
        // down, so negative coordinates land in the correct chunk.
        if (st != null) st.campfires.removeIf(p -> (p.m_123341_() >> 4) == cp.f_45578_ && (p.m_123343_() >> 4) == cp.f_45579_);
    }

    @SubscribeEvent
    public static void unload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level) LEVELS.remove(level);
    }

    // ===== sleeping is for the clean =====

    /** With the heavy smoke effect (amplifier 1+) going to bed fails with an own "smoke" message. */
    @SubscribeEvent
    public static void sleep(net.minecraftforge.event.entity.player.PlayerSleepInBedEvent event) {
        Player player = event.getEntity();
        var smoke = player.m_21124_(Hearthworks.SMOKE.get());
        // Amplifier 1 is what tick applies at concentration HEAVY or more, so only heavy smoke
        // blocks sleeping.
        if (smoke != null && smoke.m_19564_() >= 1) {
            event.setResult(Player.BedSleepingProblem.OTHER_PROBLEM);
            player.m_5661_(Component.m_237115_("message.meltenor.smoke_sleep"), true);
        }
    }

    // ===== campfire fuel =====

    /** A placed campfire starts with a short fuel allowance and is tracked from then on. */
    @SubscribeEvent
    public static void placed(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)
                || !(event.getPlacedBlock().m_60734_() instanceof CampfireBlock)) return;
        if (level.m_7702_(event.getPos()) instanceof CampfireBlockEntity camp) {
            // At 20 fuel per second, 2400 lasts 120 seconds and the CAMPFIRE_MAX of 24000 lasts 20
            // minutes.
            camp.getPersistentData().m_128405_(FUEL_TAG, CAMPFIRE_START);
            camp.m_6596_();
        }
        state(level).campfires.add(event.getPos().m_7949_());
    }

    @SubscribeEvent
    public static void feed(net.minecraftforge.event.entity.player.PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel() instanceof ServerLevel level) {
            BlockPos pos = event.getPos();
            if (!(level.m_8055_(pos).m_60734_() instanceof CampfireBlock)
                    || !(level.m_7702_(pos) instanceof CampfireBlockEntity camp)) return;
            ItemStack stack = event.getItemStack();
            // Example: an item with a furnace burn time of 1600 adds 400 fuel, which is 20 seconds
            // of burning.
            int gain = campfireFuel(stack);
            if (gain <= 0) return;
            // cancel first, so the click isn't also used on the block or item
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.CONSUME);
            var tag = camp.getPersistentData();
            // A campfire without a fuel tag counts as empty.
            int fuel = tag.m_128441_(FUEL_TAG) ? tag.m_128451_(FUEL_TAG) : 0;
            if (fuel >= CAMPFIRE_MAX) return; // already full — nothing consumed
            tag.m_128405_(FUEL_TAG, Math.min(CAMPFIRE_MAX, fuel + gain));
            camp.m_6596_();
            state(level).campfires.add(pos.m_7949_());
            // When f_35937_ is set on the player's abilities, the stack is left untouched.
            if (!event.getEntity().m_150110_().f_35937_) {
                // buckets and the like return their container
                ItemStack rem = stack.getCraftingRemainingItem();
                stack.m_41774_(1);
                if (!rem.m_41619_() && !event.getEntity().m_150109_().m_36054_(rem)) {
                    event.getEntity().m_36176_(rem, false);
                }
            }
            level.m_5594_(null, pos, net.minecraft.sounds.SoundEvents.f_11874_, net.minecraft.sounds.SoundSource.BLOCKS, 0.4f, 1.4f);
        } else if (event.getLevel().m_8055_(event.getPos()).m_60734_() instanceof CampfireBlock
                && campfireFuel(event.getItemStack()) > 0) {
            // mirror the server-side cancel on the client
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    /** A quarter of the vanilla furnace burn time. 0 = not a burnable. */
    static int campfireFuel(ItemStack stack) {
        if (stack.m_41619_()) return 0;
        return ForgeHooks.getBurnTime(stack, RecipeType.f_44108_) / 4;
    }

    /** Every lit campfire burns 20 fuel per second (1 per tick) and emits into its room; at zero it goes out. */
    private static void tickCampfires(ServerLevel level, State st) {
        for (Iterator<BlockPos> it = st.campfires.iterator(); it.hasNext();) {
            BlockPos pos = it.next();
            // Removed here, then added back by chunkLoad when the chunk loads again.
            if (!level.m_46749_(pos)) { it.remove(); continue; } // chunk not loaded: re-seeded on load
            BlockState state = level.m_8055_(pos);
            if (!(state.m_60734_() instanceof CampfireBlock)
                    || !(level.m_7702_(pos) instanceof CampfireBlockEntity camp)) { it.remove(); continue; }
            if (!state.m_61143_(CampfireBlock.f_51227_)) continue; // unlit = kept, waiting for refuel
            var tag = camp.getPersistentData();
            // A missing fuel tag counts as 0. A lit campfire that never went through placed or
            // feed therefore goes out in the first second it is ticked.
            int fuel = (tag.m_128441_(FUEL_TAG) ? tag.m_128451_(FUEL_TAG) : 0) - 20;
            if (fuel <= 0) {
                tag.m_128405_(FUEL_TAG, 0);
                level.m_7731_(pos, state.m_61124_(CampfireBlock.f_51227_, false), 3);
                level.m_5594_(null, pos, net.minecraft.sounds.SoundEvents.f_11937_,
                        net.minecraft.sounds.SoundSource.BLOCKS, 0.6f, 1.0f);
            } else {
                tag.m_128405_(FUEL_TAG, fuel);
            }
            camp.m_6596_();
            // The campfire still emits in the second its fuel runs out. After that it is skipped
            // while unlit.
            emit(level, pos.m_7494_(), CAMPFIRE);
        }
    }

}
