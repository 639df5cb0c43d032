/*
 * Defines a compass item that keeps its state in the stack's own tag. On the server, for a player
 * holder, it runs once every 20 ticks, offset by slot. Each run records where the search was made
 * (LX, LZ) and the x and z of the institute it found (TX, TZ). A new InstituteLocator search runs
 * only once the holder is RETARGET or more blocks from the last search point. Outside
 * Level.f_46428_, the keys are cleared.
 */
package dev.meltenor.institute;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/** Tracks the nearest institute in the overworld, looking again once the holder has moved RETARGET blocks. */
public class EldritchCompassItem extends Item {
    static final int RETARGET = 128;

    public EldritchCompassItem() {
        super(new Properties().m_41487_(1).m_41497_(Rarity.RARE));
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot,
                              boolean selected) {
        // Adding slot to the game time spreads the work across ticks: a compass in slot 3 runs
        // when game time mod 20 is 17.
        if (level.f_46443_ || !(level instanceof ServerLevel serverLevel)
                || !(entity instanceof Player) || (level.m_46467_() + slot) % 20 != 0) return;
        // Every key below lives in this tag, so the target travels with the stack.
        CompoundTag tag = stack.m_41784_();
        if (!level.m_46472_().equals(Level.f_46428_)) {
            // Removal is keyed on TX. If a failed search already cleared TX, then LX and LZ stay,
            // and that old search point is used again on return.
            if (tag.m_128441_("TX")) {
                tag.m_128473_("TX");
                tag.m_128473_("TZ");
                tag.m_128473_("LX");
                tag.m_128473_("LZ");
            }
            return;
        }
        // Distance counts x and z only, from the stored block coordinates to the holder's exact
        // position. For example, a search at (0,0) with the holder now at (90,90) gives about
        // 127.3, which is under 128, so no new search runs.
        if (tag.m_128441_("LX")
                && Math.hypot(entity.m_20185_() - tag.m_128451_("LX"),
                entity.m_20189_() - tag.m_128451_("LZ")) < RETARGET) return;
        // The search point is saved before the search, so a failed search is not retried until the
        // holder moves RETARGET blocks again.
        tag.m_128405_("LX", entity.m_146903_());
        tag.m_128405_("LZ", entity.m_146907_());
        // The search starts from the holder's block position with 24 passed in. A miss removes TX
        // and TZ, so an old target is not kept.
        InstituteLocator.locate(serverLevel, entity.m_20183_(), 24).ifPresentOrElse(pos -> {
            tag.m_128405_("TX", pos.m_123341_());
            tag.m_128405_("TZ", pos.m_123343_());
        }, () -> {
            tag.m_128473_("TX");
            tag.m_128473_("TZ");
        });
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack,
                                               boolean slotChanged) {
        // Only a slot change or a different item replays the re-equip animation, so rewriting TX,
        // TZ, LX or LZ in a held stack does not.
        return slotChanged || !oldStack.m_150930_(newStack.m_41720_());
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tip,
                                TooltipFlag flag) {
        tip.add(Component.m_237115_("item.meltenor.eldritch_compass.lore1")
                .m_130940_(ChatFormatting.GRAY));
        tip.add(Component.m_237115_("item.meltenor.eldritch_compass.lore2")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }
}
