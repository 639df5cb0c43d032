// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: only what the mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.ServerLevelData;

public class ServerLevel extends Level implements WorldGenLevel {
    private final ServerLevelData data;
    private final long seed;
    private final ServerChunkCache chunkSource;
    private final StructureManager structures = new StructureManager();
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

    public ServerLevel(MinecraftServer server, ServerLevelData data, ResourceKey<Level> dimension, RegistryAccess registries, DimensionType type, ChunkGenerator generator, long seed) {
        super(data, dimension, registries, type, server, false);
        this.data = data;
        this.seed = seed;
        this.chunkSource = new ServerChunkCache(this, generator);
    }

    @Override public ServerLevel m_6018_() { return this; }
    @Override public long m_7328_() { return seed; }
    public ServerChunkCache m_7726_() { return chunkSource; }
    public StructureManager m_215010_() { return structures; }
    public DimensionDataStorage m_8895_() { return dataStorage; }
    public StructureTemplateManager m_215082_() { return m_7654_().structureTemplates(); }
    /**
     * The status argument is ignored here, whereas Minecraft's server level loads or generates the
     * chunk up to that status.
     */
    public ChunkAccess m_46819_(int x, int z, ChunkStatus status) { return chunkSource.m_7131_(x, z); }

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p && !p.m_213877_()) out.add(p);
        return out;
    }
    public List<ServerPlayer> m_8795_(Predicate<? super ServerPlayer> filter) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : m_6907_()) if (filter.test(p)) out.add(p);
        return out;
    }
    public Player m_5788_(double x, double y, double z, double range, Predicate<Entity> filter) {
        Player best = null;
        double bestDist = range < 0 ? Double.MAX_VALUE : range * range;
        for (ServerPlayer p : m_6907_()) {
            double d = p.m_20275_(x, y, z);
            if (d < bestDist && (filter == null || filter.test(p))) { bestDist = d; best = p; }
        }
        return best;
    }
    public void addPlayer(ServerPlayer player) { player.setLevel(this); m_7967_(player); }
    public void removePlayer(ServerPlayer player) { entities.remove(player); }
    public List<Entity> entities() { return List.copyOf(entities); }

    /**
     * Sends nothing and counts every player in the level, whereas Minecraft sends the particles
     * only to players within range and returns how many received them.
     */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { return m_6907_().size(); }
    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer player, T particle, boolean force, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { return player.m_9236_() == this; }

    public void m_8615_(long time) { data.setDayTime(time); }
    public void m_8606_(int clearTime, int rainTime, boolean raining, boolean thundering) {
        data.setClearWeatherTime(clearTime);
        data.setRainTime(rainTime);
        data.setThunderTime(rainTime);
        data.setRaining(raining);
        data.setThundering(thundering);
    }

    public void tick() {
        data.setGameTime(data.m_6793_() + 1);
        if (m_46469_().m_46207_(GameRules.f_46140_)) data.setDayTime(data.m_6792_() + 1);
        if (m_46469_().m_46207_(GameRules.f_46150_)) weatherCycle();
        m_46463_();
        for (Entity e : List.copyOf(entities)) {
            if (!e.m_213877_()) e.m_8119_();
            // A non-player living entity at zero health is marked removed in the same tick here,
            // whereas in Minecraft it first plays a death animation lasting about twenty ticks.
            if (e instanceof LivingEntity l && !(e instanceof Player) && l.m_21223_() <= 0) e.m_146870_();
        }
        entities.removeIf(e -> e.m_213877_() && !(e instanceof ServerPlayer));
    }

    private void weatherCycle() {
        if (data.m_6537_() > 0) {
            data.setClearWeatherTime(data.m_6537_() - 1);
            data.setRaining(false);
            data.setThundering(false);
            return;
        }
        if (data.m_6531_() > 0) data.setRainTime(data.m_6531_() - 1);
        else {
            data.setRaining(!data.m_6533_());
            data.setRainTime(data.m_6533_() ? 12000 + f_46441_.m_188503_(12000) : 12000 + f_46441_.m_188503_(168000));
        }
        if (data.m_6558_() > 0) data.setThunderTime(data.m_6558_() - 1);
        else {
            data.setThundering(!data.m_6534_());
            data.setThunderTime(data.m_6534_() ? 3600 + f_46441_.m_188503_(12000) : 12000 + f_46441_.m_188503_(168000));
        }
    }
}
