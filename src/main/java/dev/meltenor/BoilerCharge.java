package dev.meltenor;

public final class BoilerCharge {
    private BoilerCharge() {}

    // A full potentia jar: 64 of 64, with the flag unset.
    public static boolean fullEnergy(String aspectId, int amount, int capacity, boolean excluded) {
        // The jar needs exactly 64 in a 64 capacity, so partial or larger jars fail.
        return !excluded
                && "potentia".equals(aspectId)
                && amount == 64
                && capacity == 64;
    }
}
