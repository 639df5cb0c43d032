// Stand-in for Minecraft's net.minecraft.world.level.GameRules: only what the mod calls.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    public static final Key<BooleanValue> f_46133_ = new Key<>("keepInventory", false);
    public static final Key<BooleanValue> f_46140_ = new Key<>("doDaylightCycle", true);
    public static final Key<BooleanValue> f_46150_ = new Key<>("doWeatherCycle", true);
    private final Map<Key<?>, Boolean> values = new HashMap<>();
    public boolean m_46207_(Key<BooleanValue> key) { return values.getOrDefault(key, key.initial); }
    /**
     * This setter exists only in this stub; Minecraft changes a rule through its value object.
     */
    public void set(Key<BooleanValue> key, boolean value) { values.put(key, value); }

    public static final class Key<T> {
        private final String id;
        private final boolean initial;
        Key(String id, boolean initial) { this.id = id; this.initial = initial; }
        @Override public String toString() { return id; }
    }
    public static class BooleanValue {}
}
