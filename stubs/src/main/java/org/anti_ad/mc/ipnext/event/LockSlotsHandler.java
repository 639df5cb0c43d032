// Stand-in for Inventory Profiles Next's org.anti_ad.mc.ipnext.event.LockSlotsHandler: only what the mod reflects on.
package org.anti_ad.mc.ipnext.event;

import java.util.Set;
import java.util.TreeSet;

public final class LockSlotsHandler {
    public static final LockSlotsHandler INSTANCE = new LockSlotsHandler();
    private final Set<Integer> locked = new TreeSet<>();
    private LockSlotsHandler() {}
    /** The locked inventory slots; changes to the set are the changes IPN keeps. */
    public Set<Integer> getLockedInvSlotsStoredValue() { return locked; }
}
