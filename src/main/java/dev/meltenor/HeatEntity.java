/*
 * Block entity shared by the heat network's blocks. It holds per-face closure bits, an optional
 * link to a controller entity, timed warmth and a large set of climate and fuel readings. Of the
 * essentia transport methods, only connectable does real work, combining the face bits with
 * HeatNetwork.side. Warmth set through heat counts as live only until its deadline and, where the
 * level's f_46443_ flag is clear, only while the HeatNetwork revision matches the one stamped at
 * that call. State reaches storage through m_183515_ and m_142466_, and clients through m_5995_
 * and the update packet; controls and readControls share the tag keys.
 */
package dev.meltenor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.LegacyAspect;
import tc4revival.aspect.TCAspects;
import tc4revival.content.EssentiaTransport;
import tc4revival.content.RevealedAspectContainer;

public final class HeatEntity extends BlockEntity implements EssentiaTransport, RevealedAspectContainer {
    public String diagnostic = "尚未计算";
    // One bit per Direction ordinal; a set bit marks that face as closed.
    public int closed;
    /**
     * Position of the controlling entity; controller() follows it and falls back to this entity
     * when it is null or does not resolve.
     */
    public BlockPos master;
    /**
     * Written to storage only when non-empty.
     */
    public CompoundTag originals = new CompoundTag();
    /**
     * Game time up to which warmth counts as live in hot().
     */
    public long heatUntil;
    public float warmth;
    /**
     * HeatNetwork revision captured by heat(); any later network change makes hot() false until
     * heat() runs again.
     */
    public long revision;
    /**
     * Game time of the last wand adjustment of a face, which HeatPortInteraction uses for a
     * four-tick cooldown; Long.MIN_VALUE means never adjusted.
     */
    public long lastAdjustment = Long.MIN_VALUE;
    public long lastSteam = Long.MIN_VALUE;

    long nextSimmerTick;
    public int energy;
    public int fuelTicks;
    public boolean enabled = true;
    public boolean overload;
    public boolean roomSealed;
    public boolean cooling;
    public double targetTemperature = 22.0D;
    public double roomTemperature = Double.NaN;
    public double outdoorTemperature;
    public double sharedTarget = 22.0D;
    public double meanRate;
    public double sustainableTemperature;
    public double fuelDebt;
    public double instability;
    public double consumptionRate;
    public double localRate;
    public double actualHeat;
    public double requestedHeat;
    public double totalDemand;
    public double baseRate;
    public int roomVolume;
    public int connectedDevices;
    public int rooms;
    public int status;
    public BlockPos source;
    public int flow = -1;
    public float flowRate;

    /**
     * A face connects only while its closed bit is clear and this block state's kind accepts that
     * face.
     */
    @Override public boolean connectable(Direction side) { return open(side) && HeatNetwork.side(m_58900_(), side); }
    /**
     * Every other transport query reports no input, output, suction or essentia, so this entity
     * itself takes and gives nothing.
     */
    public boolean canInput(Direction side) { return false; }
    public boolean canOutput(Direction side) { return false; }
    public Aspect suctionType(Direction side) { return null; }
    public int suction(Direction side) { return 0; }
    public int minimumSuction() { return 0; }
    public Aspect essentiaType(Direction side) { return null; }
    public int essentiaAmount(Direction side) { return 0; }
    public int takeEssentia(Aspect aspect, int amount, Direction side) { return 0; }
    public int addEssentia(Aspect aspect, int amount, Direction side) { return 0; }

    public int capacity() { return 256; }
    /**
     * Capped at 1 because loaded energy may reach 512: 512 / 256 gives 2, which is reported as 1.
     */
    public float fillRatio() { return Math.min(1F, (float) energy / capacity()); }
    public double rating() { return 6.0D; }
    /**
     * 6 normally, 18 while overload is set.
     */
    public double powerLimit() { return rating() * (overload ? 3.0D : 1D); }

    /**
     * Source is written only when non-null; readControls turns the missing key back into null.
     */
    private void controls(CompoundTag tag) {
        tag.m_128347_("SharedTarget", sharedTarget);
        tag.m_128347_("MeanRate", meanRate);
        tag.m_128379_("Enabled", enabled);
        tag.m_128379_("Overload", overload);
        tag.m_128347_("TargetC", targetTemperature);
        tag.m_128347_("RoomC", roomTemperature);
        tag.m_128347_("OutdoorC", outdoorTemperature);
        tag.m_128347_("FuelDebt", fuelDebt);
        tag.m_128347_("Instability", instability);
        tag.m_128347_("Rate", consumptionRate);
        tag.m_128347_("LocalRate", localRate);
        tag.m_128347_("Heat", actualHeat);
        tag.m_128347_("Demand", requestedHeat);
        tag.m_128347_("TotalDemand", totalDemand);
        tag.m_128347_("BaseRate", baseRate);
        tag.m_128405_("Volume", roomVolume);
        tag.m_128405_("Devices", connectedDevices);
        tag.m_128405_("Rooms", rooms);
        tag.m_128405_("Status", status);
        tag.m_128379_("Sealed", roomSealed);
        tag.m_128379_("Cooling", cooling);
        if (source != null) tag.m_128356_("Source", source.m_121878_());
    }

    /**
     * Missing keys fall back to defaults: SharedTarget and TargetC to 22, Enabled to true, and
     * RoomC to NaN as in the field initializer. A stored TargetC passes through
     * ClimatePolicy.roomTarget, FuelDebt is clamped to 0..0.999999 and Instability to 0..100.
     */
    private void readControls(CompoundTag tag) {
        sharedTarget = tag.m_128441_("SharedTarget") ? tag.m_128459_("SharedTarget") : 22.0D;
        meanRate = tag.m_128459_("MeanRate");
        enabled = !tag.m_128441_("Enabled") || tag.m_128471_("Enabled");
        overload = tag.m_128471_("Overload");
        targetTemperature = tag.m_128441_("TargetC") ? ClimatePolicy.roomTarget(tag.m_128459_("TargetC"))
                : 22.0D;
        roomTemperature = tag.m_128441_("RoomC") ? tag.m_128459_("RoomC") : Double.NaN;
        outdoorTemperature = tag.m_128459_("OutdoorC");
        fuelDebt = Mth.m_14008_(tag.m_128459_("FuelDebt"), 0D, 0.999999D);
        instability = Mth.m_14008_(tag.m_128459_("Instability"), 0D, 100D);
        consumptionRate = tag.m_128459_("Rate");
        localRate = tag.m_128459_("LocalRate");
        actualHeat = tag.m_128459_("Heat");
        requestedHeat = tag.m_128459_("Demand");
        totalDemand = tag.m_128459_("TotalDemand");
        baseRate = tag.m_128459_("BaseRate");
        roomVolume = tag.m_128451_("Volume");
        connectedDevices = tag.m_128451_("Devices");
        rooms = tag.m_128451_("Rooms");
        status = tag.m_128451_("Status");
        roomSealed = tag.m_128471_("Sealed");
        cooling = tag.m_128471_("Cooling");
        source = tag.m_128441_("Source") ? BlockPos.m_122022_(tag.m_128454_("Source")) : null;
    }

    /**
     * Never returns null. The master's entity is used only when the level is set, m_46805_ accepts
     * the master position and a HeatEntity sits there; otherwise this entity answers for itself.
     */
    public HeatEntity controller() {
        if (f_58857_ != null && master != null && f_58857_.m_46805_(master) && f_58857_.m_7702_(master) instanceof HeatEntity entity) return entity;
        return this;
    }

    public HeatEntity(BlockPos pos, BlockState state) { super(MelteNor.HEAT_ENTITY.get(), pos, state); }
    /**
     * Bit i of closed belongs to the Direction with ordinal i. With UP at ordinal 1, closed = 2
     * means only the upper face is closed, and toggle(UP) flips it back to 0.
     */
    public boolean open(Direction side) { return (closed & (1 << side.ordinal())) == 0; }
    public void toggle(Direction side) { closed ^= 1 << side.ordinal(); sync(); }
    /**
     * Needs both a positive warmth and a game time before heatUntil. Where f_46443_ is clear, the
     * stamp must also equal the current revision, so a bump from 5 to 6 turns heat stamped at 5
     * cold.
     */
    public boolean hot() { return f_58857_ != null && warmth > 0F && f_58857_.m_46467_() < heatUntil && (f_58857_.f_46443_ || revision == HeatNetwork.revision(f_58857_));    }
    public void heat(float warmth, long heatUntil) { this.warmth = warmth; this.heatUntil = heatUntil; revision = HeatNetwork.revision(f_58857_); sync(); }

    /**
     * Reports energy only for boiler parts 4 and 22, reading it from the controller so parts
     * sharing a controller show the same amount; zero energy yields an empty set.
     */
    public AspectAmounts revealedAspects() {
        AspectAmounts aspects = new AspectAmounts();
        if (m_58900_().m_60734_() instanceof BoilerBlock
                && (m_58900_().m_61143_(BoilerBlock.PART) == 4 || m_58900_().m_61143_(BoilerBlock.PART) == 22)) {
            int energy = controller().energy;
            if (energy > 0) aspects.add(TCAspects.get(LegacyAspect.ENERGY), energy);
        }
        return aspects;
    }

    /**
     * Marks the entity changed and, when attached to a level, passes its current state as both old
     * and new with flags 3, so the update path runs without any block change.
     */
    public void sync() { m_6596_(); if (f_58857_ != null) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3); }
    /**
     * Persists controls, energy, fuel ticks, face bits, master and originals; warmth, its deadline
     * and flow are not written here.
     */
    @Override protected void m_183515_(CompoundTag tag) { super.m_183515_(tag); controls(tag); tag.m_128405_("Energy", energy); tag.m_128405_("FuelTicks", fuelTicks); tag.m_128405_("Closed", closed); if (master != null) tag.m_128356_("Master", master.m_121878_()); if (!originals.m_128456_()) tag.m_128365_("Originals", originals); }
    /**
     * Clamps energy to 0..512 and fuel ticks to 0..599. LiveWarmth, HeatUntil, Flow and FlowRate
     * come only from the update tag, so after a load from storage warmth, deadline and flow rate
     * read as 0 and flow as -1.
     */
    @Override public void m_142466_(CompoundTag tag) { super.m_142466_(tag); readControls(tag); energy = Mth.m_14045_(tag.m_128451_("Energy"), 0, 512); fuelTicks = Mth.m_14045_(tag.m_128451_("FuelTicks"), 0, 599); closed = tag.m_128451_("Closed"); master = tag.m_128441_("Master") ? BlockPos.m_122022_(tag.m_128454_("Master")) : null; originals = tag.m_128469_("Originals"); warmth = tag.m_128457_("LiveWarmth"); heatUntil = tag.m_128454_("HeatUntil"); flow = tag.m_128441_("Flow") ? tag.m_128451_("Flow") : -1; flowRate = tag.m_128457_("FlowRate"); }
    /**
     * Adds live warmth, its deadline and flow to the persistent fields so clients can evaluate
     * hot(); originals are left out.
     */
    @Override public CompoundTag m_5995_() { CompoundTag tag = super.m_5995_(); controls(tag); tag.m_128405_("Energy", energy); tag.m_128405_("FuelTicks", fuelTicks); tag.m_128405_("Closed", closed); tag.m_128350_("LiveWarmth", warmth); tag.m_128356_("HeatUntil", heatUntil); tag.m_128405_("Flow", flow); tag.m_128350_("FlowRate", flowRate); if (master != null) tag.m_128356_("Master", master.m_121878_()); return tag; }
    public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.m_195640_(this); }
    public Packet m_58483_() { return getUpdatePacket(); }
}
