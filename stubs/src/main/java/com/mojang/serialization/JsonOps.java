// Stand-in for DataFixerUpper's com.mojang.serialization.JsonOps: reads Gson trees.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();
    protected JsonOps() {}
    @Override public DataResult<Number> getNumberValue(JsonElement in) {
        return in != null && in.isJsonPrimitive() && in.getAsJsonPrimitive().isNumber() ? DataResult.success(in.getAsNumber()) : DataResult.error(() -> "Not a number: " + in);
    }
    @Override public DataResult<String> getStringValue(JsonElement in) {
        // Any primitive passes here, so a number or boolean reads as its text; DataFixerUpper's
        // JsonOps accepts only JSON strings.
        return in != null && in.isJsonPrimitive() ? DataResult.success(in.getAsString()) : DataResult.error(() -> "Not a string: " + in);
    }
    @Override public DataResult<Boolean> getBooleanValue(JsonElement in) {
        return in != null && in.isJsonPrimitive() && in.getAsJsonPrimitive().isBoolean() ? DataResult.success(in.getAsBoolean()) : DataResult.error(() -> "Not a boolean: " + in);
    }
    @Override public DataResult<Stream<JsonElement>> getStream(JsonElement in) {
        return in != null && in.isJsonArray() ? DataResult.success(StreamSupport.stream(in.getAsJsonArray().spliterator(), false)) : DataResult.error(() -> "Not a list: " + in);
    }
    @Override public DataResult<JsonElement> get(JsonElement in, String key) {
        return in != null && in.isJsonObject() && in.getAsJsonObject().has(key) ? DataResult.success(in.getAsJsonObject().get(key)) : DataResult.error(() -> "No key " + key + " in " + in);
    }
}
