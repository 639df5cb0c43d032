// Stand-in for Forge's net.minecraftforge.common.ForgeConfigSpec: values return their defaults until set.
package net.minecraftforge.common;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Values give their defaults until set, where Forge's get throws before the config has loaded; set
 * here treats a null or out-of-range value as unset, so get falls back to the default.
 */
public class ForgeConfigSpec {
    public final Map<String, ConfigValue<?>> values;
    private ForgeConfigSpec(Map<String, ConfigValue<?>> values) { this.values = Collections.unmodifiableMap(values); }

    public static class Builder {
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
        private String comment;
        public Builder comment(String text) { comment = text; return this; }
        public BooleanValue define(String path, boolean defaultValue) { return add(new BooleanValue(path, comment, defaultValue)); }
        public IntValue defineInRange(String path, int defaultValue, int min, int max) { return add(new IntValue(path, comment, defaultValue, min, max)); }
        private <V extends ConfigValue<?>> V add(V value) { values.put(value.path, value); comment = null; return value; }
        public ForgeConfigSpec build() { return new ForgeConfigSpec(values); }
    }

    public static class ConfigValue<T> {
        public final String path, comment;
        private final T defaultValue;
        private final Predicate<T> valid;
        private T value;
        ConfigValue(String path, String comment, T defaultValue, Predicate<T> valid) { this.path = path; this.comment = comment; this.defaultValue = defaultValue; this.valid = valid; }
        public T get() { return value == null ? defaultValue : value; }
        public void set(T v) { value = v != null && valid.test(v) ? v : null; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, String comment, boolean def) { super(path, comment, def, v -> true); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, String comment, int def, int min, int max) { super(path, comment, def, v -> v >= min && v <= max); }
    }
}
