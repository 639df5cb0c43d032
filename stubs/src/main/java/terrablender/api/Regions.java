// Stand-in for TerraBlender's terrablender.api.Regions: keeps the registered regions by type.
package terrablender.api;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Regions {
    private static final List<Region> REGIONS = new CopyOnWriteArrayList<>();
    private Regions() {}
    public static void register(Region region) { REGIONS.add(region); }
    public static List<Region> get(RegionType type) {
        List<Region> out = new ArrayList<>();
        for (Region r : REGIONS) if (r.getType() == type) out.add(r);
        return out;
    }
}
