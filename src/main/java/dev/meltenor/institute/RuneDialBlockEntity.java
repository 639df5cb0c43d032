/*
 * Holds one dial's rune value from 0 to 5, its target (-1 until configure sets it) and a solved
 * flag, plus the angles used to draw the face. turn steps the value and then calls RuneLock.check,
 * which calls markSolved on every matching dial once all the nearby configured dials read their
 * targets. m_183515_ saves all three fields, while m_5995_ sends only value and solved. When a tag
 * is loaded on a client level, startAnimation eases the face from its shown angle toward the new
 * one, and displayAngle reads the result.
 */
package dev.meltenor.institute;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class RuneDialBlockEntity extends BlockEntity {

    private int value;
    private int target = -1; // -1 until configured
    /**
     * Once this is true, turn only plays its first sound; configure is the only method here that
     * clears it.
     */
    private boolean solved;

    private float fromAngle;
    private float toAngle;
    /**
     * Set far in the past so that, before any animation, displayAngle computes t = 1 and shows
     * toAngle directly.
     */
    private double animStart = -1000.0;
    /**
     * False until the first angle is known, so the first load snaps to the value instead of
     * sweeping from zero.
     */
    private boolean animReady;

    public RuneDialBlockEntity(BlockPos pos, BlockState state) {
        super(Institute.DIAL_ENTITY, pos, state);
    }

    public int value() {
        return value;
    }

    public int target() {
        return target;
    }

    public boolean solved() {
        return solved;
    }

    /** Assigns this dial's target and resets it to the first rune. */
    public void configure(int target) {
        this.target = target;
        this.value = 0;
        this.solved = false;
        m_6596_();
    }

    /** Player hook: turn the dial by {@code delta} steps and test the whole lock. */
    void turn(int delta) {
        if (!(f_58857_ instanceof ServerLevel serverLevel)) return;
        serverLevel.m_5594_(null, f_58858_, SoundEvents.f_12444_,
                SoundSource.BLOCKS, 0.8F, 0.55F);
        if (solved) return;
        // floorMod keeps the result in 0..5 even for negative sums: 0 + (-1) gives 5, where %
        // would give -1.
        value = Math.floorMod(value + delta, 6);
        m_6596_();
        serverLevel.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        serverLevel.m_5594_(null, f_58858_, SoundEvents.f_11998_,
                SoundSource.BLOCKS, 0.35F, 1.7F);
        // Runs after the new value is stored, so this dial's own turn counts in the test.
        RuneLock.check(serverLevel, f_58858_);
    }

    void markSolved() {
        solved = true;
        m_6596_();
        if (f_58857_ != null) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        value = tag.m_128451_("Value");
        // A tag from m_5995_ has no Target key, so loading it sets target to -1.
        target = tag.m_128441_("Target") ? tag.m_128451_("Target") : -1;
        solved = tag.m_128471_("Solved");
        if (f_58857_ != null && f_58857_.f_46443_) startAnimation(f_58857_.m_46467_());
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("Value", value);
        tag.m_128405_("Target", target);
        tag.m_128379_("Solved", solved);
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("Value", value);
        tag.m_128379_("Solved", solved);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    static float angleFor(int value) {
        // Each rune step is 60 degrees: value 3 gives -180, and the six values cover one full
        // turn.
        return -60F * value;
    }

    private void startAnimation(double gameTime) {
        float targetAngle = angleFor(value);
        if (!animReady) {
            toAngle = targetAngle;
            fromAngle = targetAngle;
            animReady = true;
            return;
        }
        float current = displayAngle(gameTime);
        // Finds the shortest signed turn in [-180, 180). From current -300 to target 0: 300 % 360
        // = 300, then +540 = 840, then % 360 = 120, then -180 = -60. The face therefore moves one
        // step to -360 instead of turning 300 degrees back.
        float delta = ((targetAngle - current) % 360F + 540F) % 360F - 180F;
        fromAngle = current;
        toAngle = current + delta;
        animStart = gameTime;
    }

    /** Smoothly eased dial face rotation, continuous across server rune changes. */
    public float displayAngle(double gameTime) {
        if (!animReady) {
            fromAngle = angleFor(value);
            toAngle = fromAngle;
            animReady = true;
        }
        double t = Math.min(1.0, Math.max(0.0, (gameTime - animStart) / 5.0));
        // Smoothstep 3t² − 2t³ over a span of 5 in gameTime: t = 0.5 gives 0.5, and the slope is
        // zero at both ends.
        double eased = t * t * (3.0 - 2.0 * t);
        return (float) (fromAngle + (toAngle - fromAngle) * eased);
    }
}
