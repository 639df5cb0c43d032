// Stand-in for Distant Horizons' com.seibel.distanthorizons.api.DhApi: the config handle (null until DH is present, then DH's config) and event binding.
package com.seibel.distanthorizons.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import com.seibel.distanthorizons.api.interfaces.config.IDhApiConfig;
import com.seibel.distanthorizons.api.interfaces.config.IDhApiConfigValue;

public final class DhApi {
    public static final Events events = new Events();
    private DhApi() {}
    public static final class Delayed { public static IDhApiConfig configs; private Delayed() {} }

    /** DH's own config, as it fills Delayed.configs once loaded: plain values that an override replaces until cleared. */
    public static IDhApiConfig loadedConfigs() {
        Value<Integer> distance = new Value<>(128), threads = new Value<>(Runtime.getRuntime().availableProcessors());
        Value<Boolean> clouds = new Value<>(true), generation = new Value<>(true);
        return new IDhApiConfig() {
            public Graphics graphics() {
                return new Graphics() {
                    public Fog fog() { return () -> null; }
                    public GenericRendering genericRendering() { return () -> clouds; }
                    public IDhApiConfigValue<Integer> chunkRenderDistance() { return distance; }
                };
            }
            public WorldGenerator worldGenerator() { return () -> generation; }
            public MultiThreading multiThreading() { return () -> threads; }
        };
    }

    private static final class Value<T> implements IDhApiConfigValue<T> {
        private final T fallback;
        private T override;
        Value(T fallback) { this.fallback = fallback; }
        public T getValue() { return override != null ? override : fallback; }
        public boolean setValue(T value) { override = value; return true; }
        public void clearValue() { override = null; }
    }
    public static final class Events {
        private final Map<Class<?>, List<Object>> handlers = new ConcurrentHashMap<>();
        /**
         * Handlers are only stored here and never called, while Distant Horizons fires bound
         * handlers when their event happens.
         */
        public <T> void bind(Class<T> event, T handler) { handlers.computeIfAbsent(event, k -> new ArrayList<>()).add(handler); }
    }
}
