// Stand-in for the host mod's tc4revival.research.PlayerKnowledge: one player's research markers, scans and warp.
package tc4revival.research;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;

public final class PlayerKnowledge {
    private final Set<String> research = new LinkedHashSet<>(), scans = new LinkedHashSet<>();
    private int warp;
    public Set<String> researchMarkers() { return Collections.unmodifiableSet(research); }
    public boolean rememberResearch(String key) { return research.add(key); }
    public boolean scanned(ScanTarget.Kind kind, String id) { return scans.contains(kind + ":" + id); }
    public boolean scan(ScanTarget.Kind kind, String id) { return scans.add(kind + ":" + id); }
    public int totalWarp() { return warp; }
    public void addWarp(int amount) { warp += amount; }
    public PlayerKnowledge copy() { return load(save()); }
    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128365_("Research", strings(research));
        t.m_128365_("Scans", strings(scans));
        t.m_128405_("Warp", warp);
        return t;
    }
    public static PlayerKnowledge load(CompoundTag t) {
        PlayerKnowledge k = new PlayerKnowledge();
        ListTag r = t.m_128437_("Research", 8), s = t.m_128437_("Scans", 8);
        for (int i = 0; i < r.size(); i++) k.research.add(r.m_128778_(i));
        for (int i = 0; i < s.size(); i++) k.scans.add(s.m_128778_(i));
        k.warp = t.m_128451_("Warp");
        return k;
    }
    private static ListTag strings(Set<String> values) { ListTag l = new ListTag(); for (String v : values) l.add(StringTag.m_129297_(v)); return l; }
}
