/*
 * Plays ambient sound sequences to overworld players when a cold wave starts, when its storm
 * begins and when it ends. Once a second, the level tick compares ColdWaveData's surcharge and
 * storm flags with the values stored in LAST at the previous check. A change from off to on or
 * from on to off queues a list of cues as timed entries in QUEUE. Every end-phase overworld tick
 * plays and removes the entries that are due. Both maps are static, so the state is shared across
 * the server.
 */
package dev.meltenor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Plays timed ambient sound sequences to every overworld player when a cold wave arrives, when
 * its storm peaks, and when it departs.
 */
@Mod.EventBusSubscriber(modid = "meltenor")
public final class ColdWaveSounds {
    private ColdWaveSounds() {
    }

    /**
     * delay is in game ticks counted from the moment the sequence is queued.
     */
    private record Cue(int delay, SoundEvent sound, float volume, float pitch) {
    }

    /**
     * at is an absolute game time; the entry plays on the first overworld tick at or after it.
     */
    private record Pending(long at, SoundEvent sound, float volume, float pitch) {
    }

    /** Per dimension, whether the heating surcharge and the storm were on at the last check. */
    private static final Map<ResourceKey<Level>, int[]> LAST = new HashMap<>();
    /**
     * Unordered: each tick scans every entry, so sequences queued close together interleave by
     * time.
     */
    private static final List<Pending> QUEUE = new ArrayList<>();

    /**
     * Looks up a sound in the registry under the thaumcraft namespace. The result is stored in
     * cues as returned, and play drops null sounds.
     */
    private static SoundEvent tc(String path) {
        return ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("thaumcraft", path));
    }

    /** A goat horn variant, clamped to the last available one. */
    private static SoundEvent horn(int index) {
        var horns = SoundEvents.f_215702_;
        // Any index past the end picks the last entry.
        return horns.get(Math.min(index, horns.size() - 1)).m_203334_();
    }

    /** Cues played when a cold wave begins. */
    private static List<Cue> arrive() {
        return List.of(
                new Cue(0, SoundEvents.f_12355_.m_203334_(), 0.9F, 0.62F),
                new Cue(35, SoundEvents.f_144205_, 0.7F, 0.8F),
                new Cue(45, tc("ice"), 0.7F, 0.9F),
                new Cue(55, SoundEvents.f_11986_, 0.5F, 0.5F),
                new Cue(62, SoundEvents.f_144205_, 0.8F, 0.65F),
                new Cue(72, tc("ice"), 0.8F, 0.7F),
                new Cue(80, SoundEvents.f_11986_, 0.55F, 0.4F),
                new Cue(90, tc("creak"), 0.6F, 0.5F),
                new Cue(105, tc("wind"), 0.7F, 0.65F),
                new Cue(130, horn(7), 0.4F, 0.6F)
        );
    }

    /** Cues played when the storm of a cold wave begins. */
    private static List<Cue> peak() {
        return List.of(
                new Cue(0, SoundEvents.f_12355_.m_203334_(), 1.0F, 0.55F),
                new Cue(45, SoundEvents.f_12355_.m_203334_(), 1.0F, 0.5F),
                new Cue(50, tc("rumble"), 1.0F, 0.45F),
                new Cue(58, SoundEvents.f_144205_, 1.0F, 0.55F),
                new Cue(64, tc("ice"), 0.9F, 0.55F),
                new Cue(70, SoundEvents.f_11986_, 0.7F, 0.35F),
                new Cue(76, SoundEvents.f_144205_, 1.0F, 0.5F),
                new Cue(82, tc("creak"), 0.8F, 0.4F),
                new Cue(90, tc("wind"), 1.0F, 0.5F),
                new Cue(115, tc("wind"), 1.0F, 0.45F)
        );
    }

    /** Cues played when a cold wave ends. */
    private static List<Cue> depart() {
        SoundEvent tone = SoundEvents.f_144128_;
        return List.of(
                new Cue(0, tc("wind"), 0.4F, 1.0F),
                new Cue(25, SoundEvents.f_11983_, 0.35F, 0.7F),
                new Cue(33, tc("ice"), 0.5F, 1.2F),
                new Cue(40, SoundEvents.f_11983_, 0.3F, 0.85F),
                new Cue(55, tone, 0.8F, 1.0F),
                new Cue(70, tone, 0.8F, 1.1F),
                new Cue(82, tone, 0.8F, 0.95F),
                new Cue(91, tone, 0.8F, 1.15F),
                new Cue(98, tone, 0.8F, 1.05F),
                new Cue(103, SoundEvents.f_12540_, 0.35F, 1.3F),
                new Cue(106, tone, 0.8F, 1.2F),
                new Cue(112, tone, 0.7F, 1.0F),
                new Cue(130, SoundEvents.f_144243_, 1.0F, 1.3F),
                new Cue(140, SoundEvents.f_144243_, 0.8F, 1.6F)
        );
    }

    private static void play(ServerLevel level, List<Cue> cues) {
        // Turns each relative delay into a game time. At time 1000, a cue with delay 35 becomes
        // due at 1035.
        long now = level.m_46467_();
        for (Cue cue : cues) {
            if (cue.sound() == null) continue; // a Thaumcraft sound that is not registered is skipped
            QUEUE.add(new Pending(now + cue.delay, cue.sound(), cue.volume, cue.pitch));
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.LevelTickEvent event) {
        // Only the END phase is handled, so each level tick plays the queue and checks for changes
        // once.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.level instanceof ServerLevel level)
                || !level.m_46472_().equals(Level.f_46428_)) return;
        long now = level.m_46467_();
        if (!QUEUE.isEmpty()) {
            var it = QUEUE.iterator();
            while (it.hasNext()) {
                Pending p = it.next();
                // An entry that is not yet due stays in the queue for a later tick.
                if (p.at > now) continue;
                // The entry is removed through the iterator before it plays, so it sounds exactly
                // once and the scan stays valid.
                it.remove();
                for (ServerPlayer player : level.m_6907_()) {
                    player.m_6330_(p.sound, SoundSource.AMBIENT, p.volume, p.pitch);
                }
            }
        }
        // State changes are checked once a second, and only while players are present.
        if (now % 20 != 3 || level.m_6907_().isEmpty()) return;
        ColdWaveData data = ColdWaveData.get(level);
        int heating = ColdWaveData.heatingSurcharge(level) ? 1 : 0;
        int storm = data.storm(level) ? 1 : 0;
        // The previous flags are read before the new ones are stored, and both are needed to
        // detect a change.
        int[] last = LAST.get(level.m_46472_());
        LAST.put(level.m_46472_(), new int[]{heating, storm});
        if (last == null) return; // first observation after load: never guess that a storm just arrived
        // Storm onset wins over a same-check arrival, so a wave started directly at its peak plays
        // only the peak sequence. Depart plays when the surcharge turns off.
        if (storm == 1 && last[1] == 0) play(level, peak());
        else if (heating == 1 && last[0] == 0) play(level, arrive());
        else if (heating == 0 && last[0] == 1) play(level, depart());
    }
}
