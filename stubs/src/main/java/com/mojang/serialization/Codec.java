// Stand-in for DataFixerUpper's com.mojang.serialization.Codec: decoding only, as the mod's codecs need.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

@FunctionalInterface
public interface Codec<A> {
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    Codec<Integer> INT = new Codec<>() { public <T> DataResult<Integer> parse(DynamicOps<T> ops, T in) { return ops.getNumberValue(in).map(Number::intValue); } };
    Codec<Float> FLOAT = new Codec<>() { public <T> DataResult<Float> parse(DynamicOps<T> ops, T in) { return ops.getNumberValue(in).map(Number::floatValue); } };
    Codec<Double> DOUBLE = new Codec<>() { public <T> DataResult<Double> parse(DynamicOps<T> ops, T in) { return ops.getNumberValue(in).map(Number::doubleValue); } };
    Codec<Boolean> BOOL = new Codec<>() { public <T> DataResult<Boolean> parse(DynamicOps<T> ops, T in) { return ops.getBooleanValue(in); } };
    Codec<String> STRING = new Codec<>() { public <T> DataResult<String> parse(DynamicOps<T> ops, T in) { return ops.getStringValue(in); } };

    static <A> Codec<A> unit(A value) {
        return new Codec<>() { public <T> DataResult<A> parse(DynamicOps<T> ops, T in) { return DataResult.success(value); } };
    }
    static Codec<Float> floatRange(float min, float max) {
        return FLOAT.flatXmap(v -> v >= min && v <= max ? DataResult.success(v) : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]"));
    }
    default <B> Codec<B> flatXmap(Function<? super A, DataResult<B>> to) {
        Codec<A> self = this;
        return new Codec<>() { public <T> DataResult<B> parse(DynamicOps<T> ops, T in) { return self.parse(ops, in).flatMap(to); } };
    }
    /**
     * The from function is never called, because this stub only decodes; DataFixerUpper's xmap
     * uses it when encoding.
     */
    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)));
    }
    default Codec<List<A>> listOf() {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T in) {
                return ops.getStream(in).flatMap(s -> {
                    List<A> out = new ArrayList<>();
                    for (T e : (Iterable<T>) s::iterator) {
                        DataResult<A> r = self.parse(ops, e);
                        if (r.error().isPresent()) return DataResult.error(() -> r.error().get());
                        out.add(r.result().orElse(null));
                    }
                    return DataResult.success(out);
                });
            }
        };
    }
    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() { public <T> DataResult<A> decode(DynamicOps<T> ops, T map) { return ops.get(map, name).flatMap(v -> self.parse(ops, v)); } };
    }
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, T map) {
                DataResult<T> v = ops.get(map, name);
                return v.result().isPresent() ? self.parse(ops, v.result().get()) : DataResult.success(defaultValue);
            }
        };
    }
}
