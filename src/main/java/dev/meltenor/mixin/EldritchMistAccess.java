package dev.meltenor.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads the static density of the TC4R eldritch mist. */
@Mixin(targets = "tc4revival.client.EldritchMist", remap = false)
public interface EldritchMistAccess {
    @Accessor("density")
    static float meltenor$density() {
        // This body never runs, because the accessor replaces it with a read of the static field.
        throw new AssertionError();
    }
}
