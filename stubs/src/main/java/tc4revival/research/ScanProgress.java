// Stand-in for the host mod's tc4revival.research.ScanProgress: the states of a scan.
package tc4revival.research;

public final class ScanProgress {
    public enum State { TRACKING, COMPLETED, LOST }
    private ScanProgress() {}
}
