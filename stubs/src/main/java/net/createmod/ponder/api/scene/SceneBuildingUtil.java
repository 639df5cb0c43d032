// Stand-in for Ponder's SceneBuildingUtil: selections of scene blocks.
package net.createmod.ponder.api.scene;

public interface SceneBuildingUtil {
    interface Selection {}
    interface SelectionUtil { Selection fromTo(int x1, int y1, int z1, int x2, int y2, int z2); }
    SelectionUtil select();
}
