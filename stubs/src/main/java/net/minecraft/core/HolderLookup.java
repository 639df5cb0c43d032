// Stand-in for Minecraft's net.minecraft.core.HolderLookup: a holder getter over one registry.
package net.minecraft.core;

public interface HolderLookup<T> extends HolderGetter<T> {}
