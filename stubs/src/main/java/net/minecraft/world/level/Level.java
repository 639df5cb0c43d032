// Stand-in for Minecraft's net.minecraft.world.level.Level: only what the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether"));
    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }

    public final boolean f_46443_;
    public final RandomSource f_46441_;
    protected final LevelData f_46442_;
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final RegistryAccess registryAccess;
    private final MinecraftServer server;
    private final GameRules gameRules = new GameRules();
    private final WorldBorder worldBorder = new WorldBorder();
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<Long, Integer> columnTops = new HashMap<>();
    private final Map<Long, Integer> lightSources = new HashMap<>();
    private final PriorityQueue<ScheduledTick> scheduledTicks = new PriorityQueue<>();
    protected final List<Entity> entities = new ArrayList<>();
    private Function<BlockPos, Holder<Biome>> biomes;
    private DamageSources damageSources;
    private BlockPos sharedSpawn = BlockPos.f_121853_;
    protected float f_46437_, f_46438_, f_46439_, f_46440_;
    private long weatherAt = Long.MIN_VALUE, tickOrder;

    private record ScheduledTick(long due, long order, BlockPos pos, Block block) implements Comparable<ScheduledTick> {
        public int compareTo(ScheduledTick o) { return due != o.due ? Long.compare(due, o.due) : Long.compare(order, o.order); }
    }

    protected Level(LevelData levelData, ResourceKey<Level> dimension, RegistryAccess registryAccess, DimensionType dimensionType, MinecraftServer server, boolean clientSide) {
        f_46442_ = levelData; this.dimension = dimension; this.registryAccess = registryAccess; this.dimensionType = dimensionType; this.server = server; f_46443_ = clientSide;
        // Seeded from the dimension name, so every run repeats the same sequence; Minecraft seeds
        // a level's random afresh.
        f_46441_ = RandomSource.m_216335_(dimension.m_135782_().hashCode());
    }

    public ResourceKey<Level> m_46472_() { return dimension; }
    @Override public DimensionType m_6042_() { return dimensionType; }
    @Override public RegistryAccess m_9598_() { return registryAccess; }
    @Override public MinecraftServer m_7654_() { return server; }
    @Override public LevelData m_6106_() { return f_46442_; }
    @Override public RandomSource m_213780_() { return f_46441_; }
    @Override public boolean m_5776_() { return f_46443_; }
    @Override public int m_141937_() { return dimensionType.minY(); }
    @Override public int m_141928_() { return dimensionType.height(); }
    public GameRules m_46469_() { return gameRules; }
    public WorldBorder m_6857_() { return worldBorder; }
    public long m_46467_() { return f_46442_.m_6793_(); }
    public long m_46468_() { return f_46442_.m_6792_(); }
    /**
     * Night here is the day-time window 13000 to 22999; Minecraft decides it from sky darkening
     * instead.
     */
    public boolean m_46462_() { long t = Math.floorMod(m_46468_(), 24000L); return t >= 13000 && t < 23000; }
    public BlockPos m_220360_() { return sharedSpawn; }
    public void setDefaultSpawnPos(BlockPos pos) { sharedSpawn = pos.m_7949_(); }
    public RecipeManager m_7465_() { return server == null ? null : server.m_129894_(); }
    public DamageSources m_269111_() { if (damageSources == null) damageSources = new DamageSources(registryAccess); return damageSources; }
    public void setBiomeSource(Function<BlockPos, Holder<Biome>> biomes) { this.biomes = biomes; }
    @Override public Holder<Biome> m_204166_(BlockPos pos) {
        if (biomes != null) return biomes.apply(pos);
        return registryAccess.m_175515_(Registries.f_256952_).m_246971_(ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("plains")));
    }

    /**
     * Weather levels move by 0.01 per tick only when read, catching up at most 200 ticks;
     * Minecraft steps them every tick.
     */
    private void weather() {
        long now = m_46467_();
        if (weatherAt == Long.MIN_VALUE) { f_46437_ = f_46438_ = f_46442_.m_6533_() ? 1 : 0; f_46439_ = f_46440_ = f_46442_.m_6534_() ? 1 : 0; }
        else for (long i = Math.min(now - weatherAt, 200); i > 0; i--) {
            f_46437_ = f_46438_; f_46438_ = Math.max(0, Math.min(1, f_46438_ + (f_46442_.m_6533_() ? 0.01f : -0.01f)));
            f_46439_ = f_46440_; f_46440_ = Math.max(0, Math.min(1, f_46440_ + (f_46442_.m_6534_() ? 0.01f : -0.01f)));
        }
        weatherAt = now;
    }
    public float m_46722_(float partial) { weather(); return f_46437_ + (f_46438_ - f_46437_) * partial; }
    public float m_46661_(float partial) { weather(); return (f_46439_ + (f_46440_ - f_46439_) * partial) * m_46722_(partial); }
    public boolean m_46471_() { return m_46722_(1) > 0.2f; }
    /**
     * Unlike Minecraft, a dimension with a ceiling is not excluded here.
     */
    public boolean m_46470_() { return dimensionType.hasSkyLight() && m_46661_(1) > 0.9f; }

    @Override public BlockState m_8055_(BlockPos pos) { BlockState s = m_151570_(pos) ? null : blocks.get(pos.m_121878_()); return s == null ? Blocks.f_50016_.m_49966_() : s; }
    @Override public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos.m_121878_()); }
    public Map<BlockPos, BlockEntity> blockEntitiesIn(ChunkPos chunk) {
        Map<BlockPos, BlockEntity> out = new LinkedHashMap<>();
        for (BlockEntity be : blockEntities.values()) if (be.m_58899_().m_123341_() >> 4 == chunk.f_45578_ && be.m_58899_().m_123343_() >> 4 == chunk.f_45579_) out.put(be.m_58899_(), be);
        return out;
    }
    public void m_46747_(BlockPos pos) { BlockEntity be = blockEntities.remove(pos.m_121878_()); if (be != null) be.m_7651_(); }
    public void m_151523_(BlockEntity be) {
        be.m_142339_(this);
        be.m_6339_();
        BlockEntity old = blockEntities.put(be.m_58899_().m_121878_(), be);
        if (old != null && old != be) old.m_7651_();
    }
    @Override public boolean m_7731_(BlockPos pos, BlockState state, int flags) { return setBlock(pos, state, flags, 512); }
    /**
     * No neighbour-changed updates are sent for flag 1, and states live in a flat map, not in
     * chunks.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int depth) {
        if (m_151570_(pos)) return false;
        pos = pos.m_7949_();
        long key = pos.m_121878_();
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        if (state.m_60795_()) blocks.remove(key); else blocks.put(key, state);
        track(pos, state);
        boolean moved = (flags & 64) != 0;
        if (!f_46443_) old.m_60734_().m_6810_(old, this, pos, state, moved);
        if (!state.m_155947_() || !old.m_60713_(state.m_60734_())) { BlockEntity be = blockEntities.get(key); if (be != null && !(state.m_155947_() && be.m_58900_().m_60713_(state.m_60734_()))) m_46747_(pos); }
        if (!f_46443_) state.m_60734_().m_6807_(state, this, pos, old, moved);
        if (state.m_155947_() && m_8055_(pos) == state) {
            BlockEntity be = blockEntities.get(key);
            if (be == null) { be = ((EntityBlock) state.m_60734_()).m_142194_(pos, state); if (be != null) m_151523_(be); }
            else be.m_155250_(state);
        }
        if ((flags & 16) == 0 && depth > 0) for (Direction d : Direction.values()) {
            BlockPos next = pos.m_121945_(d);
            BlockState there = m_8055_(next), updated = there.m_60728_(d.m_122424_(), state, this, next, pos);
            if (updated != there) setBlock(next, updated, flags & ~33, depth - 1);
        }
        return true;
    }
    private void track(BlockPos pos, BlockState state) {
        long column = ((long) pos.m_123341_() << 32) ^ (pos.m_123343_() & 0xFFFFFFFFL);
        int y = pos.m_123342_(), top = columnTops.getOrDefault(column, Integer.MIN_VALUE);
        if (!state.m_60795_()) { if (y >= top) columnTops.put(column, y); }
        else if (y == top) {
            int next = Integer.MIN_VALUE;
            for (int yy = y - 1; yy >= m_141937_(); yy--) if (blocks.containsKey(BlockPos.m_121882_(pos.m_123341_(), yy, pos.m_123343_()))) { next = yy; break; }
            if (next == Integer.MIN_VALUE) columnTops.remove(column); else columnTops.put(column, next);
        }
        int light = state.m_60791_();
        if (light > 0) lightSources.put(pos.m_121878_(), light); else lightSources.remove(pos.m_121878_());
    }
    private int top(int x, int z) { return columnTops.getOrDefault(((long) x << 32) ^ (z & 0xFFFFFFFFL), m_141937_() - 1); }
    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); }
    /**
     * Always leaves air; Minecraft leaves the block's fluid behind, such as water from a
     * waterlogged block.
     */
    @Override public boolean m_7471_(BlockPos pos, boolean moved) { return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3 | (moved ? 64 : 0)); }
    /**
     * Drop and breaker are ignored, so no items fall and no break effects play, unlike Minecraft.
     */
    @Override public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) { return !m_8055_(pos).m_60795_() && m_7731_(pos, Blocks.f_50016_.m_49966_(), 3); }
    /**
     * Empty here, so neighbours get no neighborChanged call, unlike Minecraft.
     */
    public void m_46672_(BlockPos pos, Block block) {}
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}
    public void m_7696_(BlockPos pos, Block block, int id, int param) { BlockState state = m_8055_(pos); if (state.m_60713_(block)) block.m_8133_(state, this, pos, id, param); }
    @Override public void m_186460_(BlockPos pos, Block block, int delay) { scheduledTicks.add(new ScheduledTick(m_46467_() + delay, tickOrder++, pos.m_7949_(), block)); }
    /**
     * Also runs due scheduled block ticks, which Minecraft runs from the server level's own tick
     * rather than here.
     */
    @SuppressWarnings("unchecked")
    public void m_46463_() {
        while (!scheduledTicks.isEmpty() && scheduledTicks.peek().due() <= m_46467_()) {
            ScheduledTick t = scheduledTicks.poll();
            BlockState state = m_8055_(t.pos());
            if (state.m_60713_(t.block()) && this instanceof ServerLevel sl) t.block().m_213897_(state, sl, t.pos(), f_46441_);
        }
        for (BlockEntity be : List.copyOf(blockEntities.values())) {
            if (be.m_58901_() || !(be.m_58900_().m_60734_() instanceof EntityBlock eb)) continue;
            BlockEntityTicker<BlockEntity> ticker = eb.m_142354_(this, be.m_58900_(), (BlockEntityType<BlockEntity>) be.m_58903_());
            if (ticker != null) ticker.m_155252_(this, be.m_58899_(), be.m_58900_(), be);
        }
    }

    /**
     * Every chunk counts as loaded here.
     */
    @Override public boolean m_7232_(int chunkX, int chunkZ) { return true; }
    public boolean m_46739_(BlockPos pos) { return !m_151570_(pos) && Math.abs(pos.m_123341_()) < 30000000 && Math.abs(pos.m_123343_()) < 30000000; }
    public boolean m_46749_(BlockPos pos) { return m_46739_(pos) && m_46805_(pos); }
    public boolean m_7966_(Player player, BlockPos pos) { return true; }
    @Override public int m_6924_(Heightmap.Types type, int x, int z) { return Heightmap.height(this, type, x, z, m_141937_(), top(x, z) + 1); }
    @Override public boolean m_45527_(BlockPos pos) {
        for (int y = pos.m_123342_() + 1, top = top(pos.m_123341_(), pos.m_123343_()); y <= top; y++) {
            BlockState s = blocks.get(BlockPos.m_121882_(pos.m_123341_(), y, pos.m_123343_()));
            if (s != null && s.canOcclude()) return false;
        }
        return true;
    }
    /**
     * Light ignores blocks: block light falls by Manhattan distance from every source, even
     * through walls, and sky light is 15 or 0 with no spreading, unlike Minecraft's light engine.
     */
    @Override public int m_45517_(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.SKY) return dimensionType.hasSkyLight() && m_45527_(pos) ? 15 : 0;
        int best = 0;
        for (Map.Entry<Long, Integer> e : lightSources.entrySet()) {
            long k = e.getKey();
            int d = Math.abs(BlockPos.m_121983_(k) - pos.m_123341_()) + Math.abs(BlockPos.m_122008_(k) - pos.m_123342_()) + Math.abs(BlockPos.m_122015_(k) - pos.m_123343_());
            best = Math.max(best, e.getValue() - d);
        }
        return best;
    }

    /** A new entity joins with Forge's join event; a cancelled join leaves it out. */
    @Override public boolean m_7967_(Entity entity) {
        if (entities.contains(entity)) return true;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.add(entity);
        return true;
    }
    public List<? extends Player> m_6907_() { List<Player> out = new ArrayList<>(); for (Entity e : entities) if (e instanceof Player p && !p.m_213877_()) out.add(p); return out; }
    private Set<Entity> everyEntity() { Set<Entity> all = new LinkedHashSet<>(entities); all.addAll(m_6907_()); all.removeIf(Entity::m_213877_); return all; }
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : everyEntity()) if (type.isInstance(e) && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, e -> true); }
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) { return m_6443_(Entity.class, box, e -> e != except && filter.test(e)); }
    public List<Entity> m_45933_(Entity except, AABB box) { return m_6249_(except, box, e -> true); }

    public Explosion m_255391_(Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) { return m_254877_(source, null, null, x, y, z, radius, fire, interaction); }
    /**
     * Any interaction but NONE breaks blocks here; Minecraft also consults game rules for MOB and
     * TNT.
     */
    public Explosion m_254877_(Entity source, DamageSource damage, ExplosionDamageCalculator calculator, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        Explosion explosion = new Explosion(this, source, damage, x, y, z, radius, fire, interaction != ExplosionInteraction.NONE);
        if (!f_46443_) explosion.explode();
        return explosion;
    }

    /**
     * Sounds and particles are dropped silently here, so nothing reaches players.
     */
    @Override public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {}
    @Override public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}
    public void m_6485_(ParticleOptions particle, boolean force, double x, double y, double z, double dx, double dy, double dz) {}
}
