// Stand-in for Minecraft's net.minecraft.world.entity.Entity: only what the mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger IDS = new AtomicInteger();
    private final int id = IDS.incrementAndGet();
    private final EntityType<?> type;
    private Level level;
    private UUID uuid;
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 delta = new Vec3(0, 0, 0);
    private boolean removed, sprinting, invisible;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private CompoundTag persistentData;
    public int f_19797_;
    public boolean f_19794_;
    public float f_19859_, f_19860_;
    public boolean shiftKeyDown;
    public int ticksFrozen;
    protected final RandomSource f_19796_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        // Seeds from the entity id, so UUIDs repeat across runs; the game seeds each entity
        // randomly.
        this.f_19796_ = RandomSource.m_216335_(id * 0x9E3779B97F4A7C15L);
        this.uuid = new UUID(f_19796_.m_188505_(), f_19796_.m_188505_());
        m_8097_();
    }

    protected void m_8097_() {}
    protected void m_7378_(CompoundTag tag) {}
    protected void m_7380_(CompoundTag tag) {}

    /**
     * Only records old rotation and counts the tick; in the game the level counts ticks before
     * calling tick, and the base tick also handles fire, fluids and freezing.
     */
    public void m_8119_() {
        f_19859_ = yRot;
        f_19860_ = xRot;
        f_19797_++;
    }

    public Level m_9236_() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public EntityType<?> m_6095_() { return type; }
    public int m_19879_() { return id; }
    public UUID m_20148_() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public RandomSource m_217043_() { return f_19796_; }
    public MinecraftServer m_20194_() { return level == null ? null : level.m_7654_(); }
    public DamageSources m_269291_() { return level.m_269111_(); }
    public CompoundTag getPersistentData() { return persistentData == null ? persistentData = new CompoundTag() : persistentData; }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    /**
     * Ignores partial and returns the current position; the game interpolates from the previous
     * tick.
     */
    public Vec3 m_20318_(float partial) { return m_20182_(); }
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    public int m_146903_() { return (int) Math.floor(x); }
    public int m_146904_() { return (int) Math.floor(y); }
    public int m_146907_() { return (int) Math.floor(z); }
    public ChunkPos m_146902_() { return new ChunkPos(m_20183_()); }
    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void m_7678_(double x, double y, double z, float yRot, float xRot) { m_6034_(x, y, z); this.yRot = yRot; this.xRot = xRot; }
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }
    public void m_146926_(float xRot) { this.xRot = xRot; }
    public Direction m_6350_() { return Direction.m_122364_(yRot); }
    public Vec3 m_20184_() { return delta; }
    public void m_20256_(Vec3 delta) { this.delta = delta; }
    /** Adds the input, turned by the entity's yaw and scaled to the amount, to its motion. */
    public void m_19920_(float amount, Vec3 input) {
        if (input.m_82556_() < 1.0E-7) return;
        Vec3 v = (input.m_82556_() > 1 ? input.m_82541_() : input).m_82490_(amount);
        double sin = Math.sin(Math.toRadians(yRot)), cos = Math.cos(Math.toRadians(yRot));
        m_20256_(delta.m_82520_(v.f_82479_ * cos - v.f_82481_ * sin, v.f_82480_, v.f_82481_ * cos + v.f_82479_ * sin));
    }

    public float bbWidth() { return type == null ? 0.6F : type.width; }
    public float m_20206_() { return type == null ? 1.8F : type.height; }
    public float eyeHeight() { return m_20206_() * 0.85F; }
    public Vec3 m_146892_() { return new Vec3(x, y + eyeHeight(), z); }
    public AABB m_20191_() {
        double w = bbWidth() / 2;
        return new AABB(x - w, y, z - w, x + w, y + m_20206_(), z + w);
    }
    /**
     * Ignores partial; the game interpolates the rotation with it.
     */
    public Vec3 m_20252_(float partial) {
        double p = Math.toRadians(xRot), w = Math.toRadians(-yRot);
        return new Vec3(Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }
    public Vec3 m_20154_() { return m_20252_(1.0F); }
    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }
    public double m_20238_(Vec3 v) { return m_20275_(v.f_82479_, v.f_82480_, v.f_82481_); }

    /**
     * Steps along the look ray every 0.05 blocks and treats any non-air block or fluid as a full
     * cube; the game traces exact block shapes.
     */
    public HitResult m_19907_(double distance, float partial, boolean fluids) {
        Vec3 eye = m_146892_(), look = m_20252_(partial);
        BlockPos last = BlockPos.m_274446_(eye);
        for (double d = 0; d <= distance; d += 0.05) {
            Vec3 at = eye.m_82549_(look.m_82490_(d));
            BlockPos pos = BlockPos.m_274446_(at);
            if (pos.equals(last) && d > 0) continue;
            boolean hit = !level.m_8055_(pos).m_60795_() || fluids && !level.m_6425_(pos).m_76178_();
            if (hit) return new BlockHitResult(at, face(last, pos), pos, false);
            last = pos;
        }
        Vec3 end = eye.m_82549_(look.m_82490_(distance));
        return BlockHitResult.m_82426_(end, face(BlockPos.m_274446_(end), BlockPos.m_274446_(eye)), BlockPos.m_274446_(end));
    }

    private static Direction face(BlockPos from, BlockPos to) {
        int dx = from.m_123341_() - to.m_123341_(), dy = from.m_123342_() - to.m_123342_(), dz = from.m_123343_() - to.m_123343_();
        if (dy != 0) return dy > 0 ? Direction.UP : Direction.DOWN;
        if (dx != 0) return dx > 0 ? Direction.EAST : Direction.WEST;
        return dz > 0 ? Direction.SOUTH : Direction.NORTH;
    }

    public boolean m_20145_() { return invisible; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    public boolean m_20142_() { return sprinting; }
    public void m_6858_(boolean sprinting) { this.sprinting = sprinting; }
    public boolean m_6144_() { return shiftKeyDown; }
    public boolean m_5833_() { return false; }
    public int m_146888_() { return ticksFrozen; }
    /**
     * Fixed false; the game reads the type's fire immunity.
     */
    public boolean m_5825_() { return false; }
    public boolean m_142079_() { return true; }
    /**
     * Always false; the game reports whether the entity burns.
     */
    public boolean m_6060_() { return false; }

    private boolean fluidAt(BlockPos pos, net.minecraft.tags.TagKey<net.minecraft.world.level.material.Fluid> tag) {
        return level.m_6425_(pos).m_205070_(tag);
    }
    /**
     * Tests the block just below the feet; the game keeps a flag set by movement.
     */
    public boolean m_20096_() { return !level.m_8055_(BlockPos.m_274561_(x, y - 0.01, z)).m_60795_(); }
    /**
     * Tests only the block at the feet, and m_5842_ the one at the eyes; the game tracks these as
     * flags updated each tick.
     */
    public boolean m_20069_() { return fluidAt(m_20183_(), FluidTags.f_13131_); }
    public boolean m_20072_() { return m_20069_(); }
    public boolean m_20077_() { return fluidAt(m_20183_(), FluidTags.f_13132_); }
    public boolean m_5842_() { return fluidAt(BlockPos.m_274446_(m_146892_()), FluidTags.f_13131_); }

    public boolean m_6084_() { return !removed; }
    public boolean m_213877_() { return removed; }
    public void m_146870_() {
        removed = true;
        for (Entity p : new ArrayList<>(passengers)) p.stopRiding();
        stopRiding();
    }

    public boolean m_20159_() { return vehicle != null; }
    public Entity m_20202_() { return vehicle; }
    public List<Entity> m_20197_() { return List.copyOf(passengers); }
    public boolean m_20329_(Entity vehicle) {
        if (vehicle == this || vehicle == null) return false;
        stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        m_6034_(vehicle.x, vehicle.y, vehicle.z);
        return true;
    }
    public void stopRiding() {
        if (vehicle != null) vehicle.passengers.remove(this);
        vehicle = null;
    }

    public boolean m_6469_(DamageSource source, float amount) { return false; }

    public ItemEntity m_5552_(ItemStack stack, float yOffset) {
        if (stack.m_41619_() || level.f_46443_) return null;
        ItemEntity item = new ItemEntity(level, x, y + yOffset, z, stack);
        item.m_32060_();
        level.m_7967_(item);
        return item;
    }

    public Component m_5446_() { return type == null || type.id == null ? Component.m_237113_(getClass().getSimpleName()) : Component.m_237115_(type.descriptionId()); }
    public void m_213846_(Component message) {}
    /**
     * Silent here; the game plays the sound at the entity.
     */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {}
}
