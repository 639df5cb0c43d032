/*
 * An item that stores a target position in its tag under TX and TZ, looked up once for a fresh
 * overworld chart, either by the per-tick hook or by prepare. mark then records up to three
 * sightings, each at least 200 blocks apart, holding the bearing to that target with a small
 * random error. The Searched flag is shared by both lookup paths, so whichever runs first consumes
 * the single attempt. The tooltip reports the stored mark count against MAX_MARKS.
 */
package dev.meltenor.institute;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class InstituteChartItem extends Item {
    /** Blocks an explorer must walk between marks. */
    public static final int MARK_SPACING = 200;
    public static final int MAX_MARKS = 3;
    public static final float SCALE = 8f;
    public static final String RESEARCH = "WT_INSTITUTE_CHART";

    public InstituteChartItem() {
        super(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON));
    }

    public static boolean hasTarget(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128441_("TX");
    }

    /** Bearing to the chart's target from (x, z), plus the given offset. */
    static double bearing(CompoundTag tag, double x, double z, double offset) {
        // The target is aimed at its block centre, hence the +0.5 on each axis; for TX=100, TZ=0
        // seen from (0.5, 0.5) this gives atan2(0, 100) = 0 radians before the offset is added.
        return Math.atan2((tag.m_128451_("TZ") + 0.5) - z, (tag.m_128451_("TX") + 0.5) - x) + offset;
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Only a player holding the chart on the server-side ServerLevel goes further; every other
        // case returns at once.
        if (level.f_46443_ || !(level instanceof ServerLevel serverLevel) || !(entity instanceof Player player)) return;

        CompoundTag tag = stack.m_41784_();
        boolean lit = readable(player);
        // Lit is written only when it differs, so repeated calls leave an unchanged tag alone.
        if (tag.m_128471_("Lit") != lit) tag.m_128379_("Lit", lit);
        // Passive: a fresh overworld chart looks up its target on its own.
        if (lit && !tag.m_128441_("TX") && !tag.m_128471_("Searched")
                && level.m_46472_().equals(Level.f_46428_)) {
            // Searched is set before the lookup, so a lookup that finds nothing is not retried and
            // the chart stays without a target.
            tag.m_128379_("Searched", true);
            tag.m_128405_("Seed", level.f_46441_.m_188502_());
            InstituteLocator.locateUnexplored(serverLevel, entity.m_20183_(), 40).ifPresent(pos -> {
                tag.m_128405_("TX", pos.m_123341_());
                tag.m_128405_("TZ", pos.m_123343_());
            });
        }
    }

    /** Lights the chart and, once, looks up a target for a fresh overworld chart. */
    public static void prepare(ItemStack stack, ServerLevel level, Player player) {
        // Unlike the per-tick path, Lit is forced to true here and the search starts from the
        // given player's position.
        CompoundTag tag = stack.m_41784_();
        tag.m_128379_("Lit", true);
        // Prepare a target once - on a fresh chart. A used chart stays blank.
        if (!tag.m_128441_("TX") && !tag.m_128471_("Searched")
                && level.m_46472_().equals(Level.f_46428_)) {
            tag.m_128379_("Searched", true);
            tag.m_128405_("Seed", level.f_46441_.m_188502_());
            InstituteLocator.locateUnexplored(level, player.m_20183_(), 40).ifPresent(pos -> {
                tag.m_128405_("TX", pos.m_123341_());
                tag.m_128405_("TZ", pos.m_123343_());
            });
        }
    }

    /** Whether the chart can be read right now - for the "Lit" NBT. It is always readable. */
    static boolean readable(Player player) {
        return true;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    /** Plants one of the chart's marks at the player's feet, or wipes them all when asked. */
    public static boolean mark(Level level, Player player, ItemStack stack, boolean wipeWithStylus) {
        CompoundTag tag = stack.m_41784_();
        // With no TX key nothing is planted or wiped, and the method returns false.
        if (!tag.m_128441_("TX")) { // a chart without a target
            player.m_5661_(Component.m_237115_("item.meltenor.institute_chart.faded").m_130940_(ChatFormatting.GRAY), true);
            return false;
        }
        ListTag marks = tag.m_128437_("Marks", Tag.TAG_COMPOUND);

        // A wipe clears every mark but still returns false, because no mark was planted; on an
        // empty list it does nothing at all.
        if (wipeWithStylus) {
            if (!marks.isEmpty()) {
                tag.m_128473_("Marks");
                player.m_5661_(Component.m_237115_("item.meltenor.institute_chart.wiped").m_130940_(ChatFormatting.GRAY), true);
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_11713_, SoundSource.PLAYERS, 0.8f, 0.8f);
            }
            return false;
        }

        double x = player.m_20185_(), z = player.m_20189_();
        // With no marks, nearest stays at Double.MAX_VALUE, so the first mark always passes the
        // spacing check.
        double nearest = Double.MAX_VALUE;
        for (int i = 0; i < marks.size(); i++) {
            CompoundTag mark = marks.m_128728_(i);
            nearest = Math.min(nearest, Math.hypot(mark.m_128451_("X") - x, mark.m_128451_("Z") - z));
        }
        if (nearest < MARK_SPACING) {
            // The message reports the remaining distance rounded up; a nearest mark 150.3 blocks
            // away gives ceil(49.7) = 50.
            int more = (int) Math.ceil(MARK_SPACING - nearest);
            player.m_5661_(Component.m_237110_("item.meltenor.institute_chart.too_close", more)
                .m_130940_(ChatFormatting.GRAY), true);
            return false;
        }

        // Plant an error: the real bearing to the target, nudged by up to two degrees either way.
        double error = Math.toRadians((level.f_46441_.m_188500_() - 0.5) * 4.0);
        CompoundTag mark = new CompoundTag();
        // Marks keep floored block coordinates, so later spacing checks measure from the block
        // corner, not the exact spot.
        mark.m_128405_("X", (int) Math.floor(x));
        mark.m_128405_("Z", (int) Math.floor(z));
        mark.m_128350_("A", (float) bearing(tag, x, z, error));
        // Once three marks exist, the oldest at index 0 is dropped, so the list holds the three
        // most recent.
        if (marks.size() >= MAX_MARKS) marks.remove(0);
        marks.add(mark);
        // Writing the list back stores it even when the chart had no Marks entry before.
        tag.m_128365_("Marks", marks);

        player.m_5661_(Component.m_237110_("item.meltenor.institute_chart.marked", marks.size())
            .m_130940_(ChatFormatting.DARK_PURPLE), true);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11713_, SoundSource.PLAYERS, 1.0f, 1.1f);
        return true;
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // Re-equip plays only on a slot change or when the item itself differs, so updates to the
        // chart's own tag do not replay it.
        return slotChanged || !oldStack.m_150930_(newStack.m_41720_());
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.meltenor.institute_chart.lore1").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("item.meltenor.institute_chart.lore2").m_130940_(ChatFormatting.DARK_GRAY));
        CompoundTag tag = stack.m_41783_();
        // A stack with no tag reports 0 marks.
        int count = tag == null ? 0 : tag.m_128437_("Marks", Tag.TAG_COMPOUND).size();
        tooltip.add(Component.m_237110_("item.meltenor.institute_chart.marks", count, MAX_MARKS)
            .m_130940_(ChatFormatting.DARK_PURPLE));
    }
}
