package dev.meltenor;

import java.lang.reflect.Method;

import net.minecraftforge.fml.ModList;

/** Write access to IPN's "locked (don't-touch) slots" via its API — the
 *  {@code LockSlotsHandler}/{@code LockSlotsLoader} singletons, resolved
 *  reflectively so Inventory Profiles Next stays optional. */
final class IpnSlots {
    private IpnSlots() {}

    private static boolean tried;
    private static Object handler;
    private static Object loader;
    private static Method stored;
    private static Method save;

    /**
     * Resolution runs once: tried makes the outcome final for the session, so a failed lookup is
     * never retried.
     */
    private static boolean ready() {
        if (tried) return handler != null;
        tried = true;
        // Checked before Class.forName so IPN classes are never loaded when the mod is absent.
        if (!ModList.get().isLoaded("inventoryprofilesnext")) return false;
        try {
            Class<?> handlerClass = Class.forName("org.anti_ad.mc.ipnext.event.LockSlotsHandler");
            Class<?> loaderClass = Class.forName("org.anti_ad.mc.ipnext.parser.LockSlotsLoader");
            stored = handlerClass.getMethod("getLockedInvSlotsStoredValue");
            save = loaderClass.getMethod("save");
            handler = handlerClass.getField("INSTANCE").get(null);
            loader = loaderClass.getField("INSTANCE").get(null);
            return true;
        } catch (ReflectiveOperationException | LinkageError e) {
            // LinkageError also covers IPN classes whose own dependencies fail to load. handler is
            // set before loader, so clearing it here keeps ready() false whenever any lookup
            // threw.
            handler = null;
            return false;
        }
    }

    static boolean locked(int invSlot) {
        if (!ready()) return false;
        try {
            return ((java.util.Set<?>) stored.invoke(handler)).contains(invSlot);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }

    /** The full locked-slot set IPN currently holds. */
    @SuppressWarnings("unchecked")
    static java.util.Set<Integer> lockedSet() {
        if (!ready()) return java.util.Set.of();
        try {
            return (java.util.Set<Integer>) stored.invoke(handler);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return java.util.Set.of();
        }
    }

    /** Toggle the lock on a slot in IPN's set + persist it. Returns the player-facing
     *  message. No-op when IPN is absent. */
    static String toggle(int invSlot) {
        if (!ready()) return "锁位置需要一键整理（Inventory Profiles Next）";
        try {
            @SuppressWarnings("unchecked")
            java.util.Set<Integer> set = (java.util.Set<Integer>) stored.invoke(handler);
            // remove returns true when the slot was locked, so nowLocked is its negation. A slot
            // that was not locked is added instead.
            boolean nowLocked = !set.remove(invSlot);
            if (nowLocked) set.add(invSlot);
            // Saved after every toggle so the change persists.
            save.invoke(loader);
            return nowLocked ? "已锁住这个格子的位置（整理时不会动）" : "已解除位置锁";
        } catch (ReflectiveOperationException | RuntimeException e) {
            return "没能改一键整理的锁格：" + e.getClass().getSimpleName();
        }
    }
}
