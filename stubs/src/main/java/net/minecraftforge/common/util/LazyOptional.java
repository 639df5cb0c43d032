// Stand-in for Forge's net.minecraftforge.common.util.LazyOptional: a supplier resolved once, until invalidated.
package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.Supplier;

/**
 * A supplier that returns null resolves to an empty Optional here, where Forge throws, and
 * invalidate notifies no listeners.
 */
public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);
    private Supplier<? extends T> supplier;
    private T value;
    private boolean resolved;
    private LazyOptional(Supplier<? extends T> supplier) { this.supplier = supplier; }
    public static <T> LazyOptional<T> of(Supplier<T> supplier) { return supplier == null ? empty() : new LazyOptional<>(supplier); }
    @SuppressWarnings("unchecked") public static <T> LazyOptional<T> empty() { return (LazyOptional<T>) EMPTY; }
    @SuppressWarnings("unchecked") public <X> LazyOptional<X> cast() { return (LazyOptional<X>) this; }
    public synchronized Optional<T> resolve() {
        if (supplier == null) return Optional.empty();
        if (!resolved) { value = supplier.get(); resolved = true; }
        return Optional.ofNullable(value);
    }
    public void invalidate() { if (this != EMPTY) { supplier = null; value = null; } }
}
