/*
 * Registers the weather shelter and desk blocks, their block items, the journal and record items
 * and the rotor block entity type, and runs the journal's observe-and-analyze flow. observe adds
 * or updates one compound per game day in the stack's sample list, keeping min, max and latest
 * temperature plus a weather label. analyze needs at least three day entries, caches a forecast
 * report against the last observed day and grants a fragment reward once per newer day. The
 * Journal item shows the latest day and the report on use, and hands notes recognized by
 * WeatherLab to that class instead.
 */
package dev.meltenor;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.registries.RegistryObject;

import tc4revival.content.TCItems;

/**
 * 气象研究系统。百叶箱只在主世界露天处记录每个游戏日的观测，
 * 至少三个游戏日的记录才能交给研究台分析寒潮预报。
 */
public final class WeatherResearch {
    static final RegistryObject<Block> SHELTER = MelteNor.BLOCKS.register("weather_shelter",
            () -> new WeatherStationBlock(true));
    static final RegistryObject<Block> TABLE = MelteNor.BLOCKS.register("weather_desk",
            () -> new WeatherStationBlock(false));
    static final RegistryObject<Item> SHELTER_ITEM = MelteNor.ITEMS.register("weather_shelter",
            () -> new BlockItem(SHELTER.get(), new Item.Properties()));
    static final RegistryObject<Item> TABLE_ITEM = MelteNor.ITEMS.register("weather_desk",
            () -> new BlockItem(TABLE.get(), new Item.Properties()));
    static final RegistryObject<Item> NOTE = MelteNor.ITEMS.register("weather_journal", Journal::new);
    static final RegistryObject<Item> RECORD = MelteNor.ITEMS.register("weather_record", Record::new);
    /**
     * The block entity type is created through HeatEntityFactory with the shelter block passed as
     * its block.
     */
    static final RegistryObject<BlockEntityType<WeatherStationBlock.RotorEntity>> ROTOR = MelteNor.ENTITIES
            .register("weather_rotor", () -> HeatEntityFactory.create(WeatherStationBlock.RotorEntity::new, SHELTER.get()));

    /**
     * Once the list grows past 12 entries the oldest days are dropped, so a journal holds at most
     * the 12 latest days.
     */
    private static final int MAX_DAYS = 12;
    private static final String SAMPLES = "WeatherSamples", REPORT = "WeatherReport";

    private WeatherResearch() {}
    /**
     * Empty body; calling it only forces class initialization, which runs the static register
     * calls above.
     */
    static void prepare() {}

    static void observe(ServerPlayer player, ItemStack stack, BlockPos pos) {
        var level = player.m_284548_();
        // Refuses unless the level is the overworld and the position has open sky; the message
        // goes to the action bar.
        if (!level.m_46472_().equals(Level.f_46428_) || !level.m_45527_(pos)) {
            player.m_5661_(Component.m_237113_("奥术百叶箱需要放在主世界露天处"), true);
            return;
        }
        var tag = stack.m_41784_();
        // Type 10 selects compound entries; a missing key yields an empty list.
        var samples = tag.m_128437_(SAMPLES, 10);
        // The day index is the level time floored by 24,000 ticks, e.g. 50,000 gives day 2.
        long day = Math.floorDiv(level.m_46468_(), 24_000L);
        CompoundTag today = samples.isEmpty() ? null : samples.m_128728_(samples.size() - 1);
        // 三天门槛必须由三个不同游戏日累积，而不是同一观测时刻重复记录三次。
        if (today == null || day > today.m_128454_("Day")) {
            // A first entry, or a day later than the last one, starts a new compound; the same day
            // falls through and updates the last entry.
            today = new CompoundTag();
            today.m_128356_("Day", day);
            samples.add(today);
            while (samples.size() > MAX_DAYS) samples.remove(0);
        } else if (day < today.m_128454_("Day")) {
            // A day earlier than the last entry is rejected, so entry days stay strictly
            // increasing.
            player.m_5661_(Component.m_237113_("当前日期早于这本笔记的最后记录"), true);
            return;
        }
        double temp = ClimateEquipment.outside(level, pos);
        // The first reading of a day seeds both bounds; later readings widen them, e.g. 3.0 then
        // -1.5 gives Min -1.5 and Max 3.0.
        if (today.m_128441_("Min")) {
            today.m_128347_("Min", Math.min(today.m_128459_("Min"), temp));
            today.m_128347_("Max", Math.max(today.m_128459_("Max"), temp));
        } else {
            today.m_128347_("Min", temp);
            today.m_128347_("Max", temp);
        }
        // Clear when it is not raining; otherwise snow at 0°C or below, rain above.
        String weather = !level.m_46471_() ? "晴" : temp <= 0 ? "降雪" : "降雨";
        today.m_128359_("Weather", weather);
        today.m_128347_("Latest", temp);
        // Writing the list back is needed because a list created for a missing key is not yet
        // attached to the tag.
        tag.m_128365_(SAMPLES, samples);
        player.m_150109_().m_6596_();
        player.m_5661_(Component.m_237113_(String.format(Locale.ROOT,
                "已记录 %s，%.1f°C · 已观测 %d 天", weather, temp, samples.size())), true);
    }

    /**
     * With fewer than three entries nothing happens but a message; a new report is built only when
     * none exists or the last observed day is later than AnalyzedDay, otherwise the cached report
     * is just reread.
     */
    static void analyze(ServerPlayer player, ItemStack stack) {
        var tag = stack.m_41784_();
        var samples = tag.m_128437_(SAMPLES, 10);
        if (samples.size() < 3) {
            player.m_5661_(Component.m_237113_("气象研究至少需要 3 个游戏日的观测记录"), true);
            return;
        }
        // Because observe keeps days increasing, the last entry holds the newest day.
        long lastDay = samples.m_128728_(samples.size() - 1).m_128454_("Day");
        if (!tag.m_128441_(REPORT) || tag.m_128454_("AnalyzedDay") < lastDay) {
            var server = player.m_284548_().m_7654_();
            // The forecast always uses the server's overworld, whatever level the player is in.
            var level = server.m_129783_();
            tag.m_128359_(REPORT, ColdWaveData.get(level).forecast(level, samples.size()));
            tag.m_128356_("AnalyzedDay", lastDay);
            // ReportDay is the day the analysis ran and is what read prints; AnalyzedDay is the
            // last observed day it covered.
            tag.m_128356_("ReportDay", Math.floorDiv(level.m_46468_(), 24_000L));
            // 每个最后观测日只发放一次知识碎片奖励。
            var persisted = player.getPersistentData().m_128469_("PlayerPersisted");
            // The reward marker lives in the player's data, not the journal, so another journal
            // whose last day is not later grants nothing.
            if (!persisted.m_128441_("WinterWeatherRewardDay") || persisted.m_128454_("WinterWeatherRewardDay") < lastDay) {
                persisted.m_128356_("WinterWeatherRewardDay", lastDay);
                // The compound is put back because a missing key returns a new, unattached
                // compound.
                player.getPersistentData().m_128365_("PlayerPersisted", persisted);
                // 四分之一概率两片，否则一片。
                player.m_150109_().m_150079_(new ItemStack(TCItems.KNOWLEDGE_FRAGMENT.get(),
                        player.m_217043_().m_188503_(4) == 0 ? 2 : 1));
            }
            player.m_150109_().m_6596_();
        }
        read(player, tag);
    }

    /**
     * Prints to chat only when a report has been stored; otherwise it does nothing.
     */
    private static void read(Player player, CompoundTag tag) {
        if (tag.m_128441_(REPORT))
            player.m_5661_(Component.m_237113_("第 " + tag.m_128454_("ReportDay")
                    + " 日气象报告 · " + tag.m_128461_(REPORT)), false);
    }

    private static final class Journal extends Item {
        Journal() { super(new Properties().m_41487_(1)); }
        @Override public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
            ItemStack stack = player.m_21120_(hand);
            // Notes recognized by WeatherLab are read on the server and opened as a page on the
            // client.
            if (WeatherLab.isNewNote(stack)) {
                if (!level.f_46443_ && player instanceof ServerPlayer server) WeatherLab.read(server, stack);
                else if (level.f_46443_) {
                    var tag = stack.m_41783_().m_128469_(WeatherLab.NOTE);
                    DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ReportPage.open(tag));
                }
                return InteractionResultHolder.m_19092_(stack, level.f_46443_);
            }
            // Only the server sends the latest-day summary and then the cached report.
            if (!level.f_46443_) {
                var tag = stack.m_41784_();
                var samples = tag.m_128437_(SAMPLES, 10);
                if (!samples.isEmpty()) {
                    var today = samples.m_128728_(samples.size() - 1);
                    player.m_5661_(Component.m_237113_(String.format(Locale.ROOT,
                            "已观测 %d 天 · 第 %d 日 %s · 日内观测 %.1f～%.1f°C",
                            samples.size(), today.m_128454_("Day"), today.m_128461_("Weather"),
                            today.m_128459_("Min"), today.m_128459_("Max"))), false);
                }
                WeatherResearch.read(player, tag);
            }
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }
        /**
         * Recognized notes use the report translation key; both names are shown in aqua.
         */
        @Override public Component m_7626_(ItemStack stack) {
            var name = WeatherLab.isNewNote(stack) ? Component.m_237115_("item.meltenor.weather_report")
                    : super.m_7626_(stack).m_6881_();
            return name.m_130940_(ChatFormatting.AQUA);
        }
        @Override public void m_7373_(ItemStack stack, Level level, List<Component> tip, TooltipFlag flag) {
            if (WeatherLab.isNewNote(stack)) {
                tip.addAll(WeatherLab.noteTooltip(stack.m_41783_().m_128469_(WeatherLab.NOTE)));
                return;
            }
            var tag = stack.m_41783_();
            // A stack without a tag counts as 0 days observed.
            tip.add(Component.m_237113_("已观测 " + (tag == null ? 0 : tag.m_128437_(SAMPLES, 10).size())
                    + " 天 · 右击百叶箱记录，右击研究台分析"));
        }
    }

    private static final class Record extends Item {
        Record() { super(new Properties().m_41487_(1)); }
        @Override public Component m_7626_(ItemStack stack) { return super.m_7626_(stack).m_6881_().m_130940_(ChatFormatting.AQUA); }
        @Override public void m_7373_(ItemStack stack, Level level, List<Component> tip, TooltipFlag flag) {
            // The tag may be null here and is passed to WeatherLab as is.
            tip.addAll(WeatherLab.recordTooltip(stack.m_41783_()));
        }
    }
}
