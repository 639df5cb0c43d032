// Stand-in for Distant Horizons' com.seibel.distanthorizons.api.DhApi: the config handle (null until DH is present) and event binding.
package com.seibel.distanthorizons.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import com.seibel.distanthorizons.api.interfaces.config.IDhApiConfig;

public final class DhApi {
    public static final Events events = new Events();
    private DhApi() {}
    public static final class Delayed { public static IDhApiConfig configs; private Delayed() {} }
    public static final class Events {
        private final Map<Class<?>, List<Object>> handlers = new ConcurrentHashMap<>();
        public <T> void bind(Class<T> event, T handler) { handlers.computeIfAbsent(event, k -> new ArrayList<>()).add(handler); }
    }
}
