// Stand-in for DataFixerUpper's com.mojang.serialization.MapCodec: decodes a value from a map of fields.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;

public abstract class MapCodec<A> {
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, T map);
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return RecordCodecBuilder.of(getter, this); }
    public Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() { public <T> DataResult<A> parse(DynamicOps<T> ops, T in) { return self.decode(ops, in); } };
    }
}
