// Stand-in for the host mod's tc4revival.aspect.LegacyAspect: the old aspect constants, each naming a catalog tag.
package tc4revival.aspect;

public enum LegacyAspect {
    AIR("aer"), EARTH("terra"), FIRE("ignis"), WATER("aqua"), ORDER("ordo"), ENTROPY("perditio"),
    ENERGY("potentia"), HEAL("sano"), LIFE("victus");
    final String tag;
    LegacyAspect(String tag) { this.tag = tag; }
}
