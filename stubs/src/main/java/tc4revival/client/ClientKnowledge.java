// Stand-in for the host mod's tc4revival.client.ClientKnowledge: the client's copy of its player's knowledge, fed by the host's packets.
package tc4revival.client;

import java.util.Optional;
import tc4revival.research.PlayerKnowledge;
import tc4revival.research.ScanTarget;

public final class ClientKnowledge {
    private static PlayerKnowledge knowledge;
    private ClientKnowledge() {}
    public static Optional<PlayerKnowledge> snapshot() { return Optional.ofNullable(knowledge).map(PlayerKnowledge::copy); }
    private static PlayerKnowledge live() { return knowledge == null ? knowledge = new PlayerKnowledge() : knowledge; }
    public static void complete(String key, int warp) { if (live().rememberResearch(key)) knowledge.addWarp(warp); }
    public static void clue(String clue) { live().rememberResearch("@" + clue); }
    public static void scanned(ScanTarget.Kind kind, String identity) { live().scan(kind, identity); }
}
