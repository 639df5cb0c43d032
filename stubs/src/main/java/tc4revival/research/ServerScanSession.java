// Stand-in for the host mod's tc4revival.research.ServerScanSession: a scan that completes after the target is held for a while.
package tc4revival.research;

import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.server.level.ServerPlayer;

public final class ServerScanSession {
    public record Update(Optional<ScanTarget> result, Optional<String> clue, ScanProgress.State state) {}
    static final int SCAN_TICKS = 20;
    private final ServerPlayer player;
    private final Supplier<Optional<ScanTarget>> source;
    private ScanTarget target;
    private int progress;
    private ScanProgress.State state = ScanProgress.State.LOST;
    public ServerScanSession(ServerPlayer player) { this(player, () -> ScanTargetSelector.select(player).map(ScanTargetSelector.Selection::target)); }
    public ServerScanSession(ServerPlayer player, Supplier<Optional<ScanTarget>> source) { this.player = player; this.source = source; }
    public ScanProgress.State begin() {
        target = source.get().filter(t -> t.identity().isPresent()).orElse(null);
        progress = 0;
        return state = target == null ? ScanProgress.State.LOST : ScanProgress.State.TRACKING;
    }
    public Update tick() {
        if (state == ScanProgress.State.TRACKING) {
            Optional<ScanTarget> now = source.get();
            if (now.isEmpty() || !now.get().identity().equals(target.identity())) state = ScanProgress.State.LOST;
            else if (++progress >= SCAN_TICKS) {
                state = ScanProgress.State.COMPLETED;
                boolean fresh = KnowledgeSavedData.get(player.f_8924_).update(player.m_20148_(), player.m_217043_()::m_188503_,
                        k -> k.scan(target.kind(), target.identity().get())).orElse(false);
                return new Update(fresh ? Optional.of(target) : Optional.empty(), Optional.empty(), state);
            }
        }
        return new Update(Optional.empty(), Optional.empty(), state);
    }
    public void cancel() { state = ScanProgress.State.LOST; }
}
