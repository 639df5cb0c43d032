// Stand-in for Minecraft's net.minecraft.core.HolderSet: a set of holders, listed or read from a tag.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    List<Holder<T>> holders();
    default boolean m_203333_(Holder<T> holder) { return holders().contains(holder); }
    @Override default Iterator<Holder<T>> iterator() { return holders().iterator(); }

    @SafeVarargs
    static <T> HolderSet<T> m_205809_(Holder<T>... holders) { List<Holder<T>> list = List.of(holders); return () -> list; }
    static <T> HolderSet<T> m_205800_(List<? extends Holder<T>> holders) { List<Holder<T>> list = List.copyOf(holders); return () -> list; }
}
