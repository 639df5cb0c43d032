// Stand-in for the host mod's tc4revival.research.KnowledgeSavedData: every player's knowledge, saved with the overworld.
package tc4revival.research;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.IntUnaryOperator;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public final class KnowledgeSavedData extends SavedData {
    private final Map<UUID, PlayerKnowledge> players = new HashMap<>();
    public static KnowledgeSavedData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(KnowledgeSavedData::load, KnowledgeSavedData::new, "thaumcraft_knowledge");
    }
    public Optional<PlayerKnowledge> snapshot(UUID player) { return Optional.ofNullable(players.get(player)).map(PlayerKnowledge::copy); }
    public <T> Optional<T> update(UUID player, IntUnaryOperator random, Function<PlayerKnowledge, T> change) {
        T result = change.apply(players.computeIfAbsent(player, id -> new PlayerKnowledge()));
        m_77762_();
        return Optional.ofNullable(result);
    }
    static KnowledgeSavedData load(CompoundTag tag) {
        KnowledgeSavedData data = new KnowledgeSavedData();
        for (String key : tag.m_128431_()) data.players.put(UUID.fromString(key), PlayerKnowledge.load(tag.m_128469_(key)));
        return data;
    }
    @Override public CompoundTag m_7176_(CompoundTag tag) { players.forEach((id, k) -> tag.m_128365_(id.toString(), k.save())); return tag; }
}
