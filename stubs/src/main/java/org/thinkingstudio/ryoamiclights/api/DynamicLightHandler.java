// Stand-in for RyoamicLights' org.thinkingstudio.ryoamiclights.api.DynamicLightHandler: light given off by an entity.
package org.thinkingstudio.ryoamiclights.api;

import java.util.function.Function;

public interface DynamicLightHandler<T> {
    int getLuminance(T entity);
    boolean isWaterSensitive(T entity);
    static <T> DynamicLightHandler<T> makeHandler(Function<T, Integer> luminance, Function<T, Boolean> waterSensitive) {
        return new DynamicLightHandler<>() {
            public int getLuminance(T entity) { return luminance.apply(entity); }
            public boolean isWaterSensitive(T entity) { return waterSensitive.apply(entity); }
        };
    }
}
