// Stand-in for the host mod's tc4revival.client.EldritchMist: the static mist density.
package tc4revival.client;

public final class EldritchMist {
    static float density;
    private EldritchMist() {}
}
