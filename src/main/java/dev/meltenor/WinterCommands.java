/*
 * Builds the /meltenor command tree, covering cold-wave control, client-side blizzard and fog
 * previews, hover-harness checks, heating, room and crop diagnostics, and snow repair. It also
 * tells WinterWeather through commandRequested when a matching weather command has run. Each
 * executor reads its command source, calls into the mod's other classes and reports back as a chat
 * message. The methods that declare CommandSyntaxException get the player from m_81375_ and let
 * any exception it throws end the command as an error.
 */
package dev.meltenor;

import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.event.CommandEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.LegacyAspect;
import tc4revival.aspect.TCAspects;
import tc4revival.content.EssentiaJarItem;
import tc4revival.content.HoverFuel;
import tc4revival.content.HoverHarnessItem;
import tc4revival.content.TCItems;

@Mod.EventBusSubscriber(modid = "meltenor")
public final class WinterCommands {
    /**
     * LOWEST priority, together with the canceled and exception checks, means this only reacts to
     * commands that no other listener stopped and that carry no exception.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void weather(CommandEvent event) {
        if (event.isCanceled() || event.getException() != null) return;
        ParseResults<CommandSourceStack> parsed = event.getParseResults();
        CommandSourceStack source = parsed.getContext().getSource();
        // canRead() being false means the reader reached the end of the input. The whole input
        // string is then matched by WeatherPolicy.weatherCommand. WinterWeather is notified only
        // when the source passes m_6761_(2) and its level is the Level.f_46428_ dimension.
        if (source.m_6761_(2) && !parsed.getReader().canRead() && WeatherPolicy.weatherCommand(parsed.getReader().getString())
                && source.m_81372_().m_46472_().equals(Level.f_46428_)) WinterWeather.get(source.m_81372_()).commandRequested();
    }

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        // The single requires on the root node applies the m_6761_(2) check to every subcommand.
        // snowfix without an argument uses a radius of 24, and Brigadier rejects a given radius
        // outside 1 to 48 before repair runs.
        event.getDispatcher().register(Commands.m_82127_("meltenor")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("coldwave")
                        .then(Commands.m_82127_("status").executes(context -> coldWave(context.getSource(), "status")))
                        .then(Commands.m_82127_("reset").executes(context -> coldWave(context.getSource(), "reset")))
                        .then(Commands.m_82127_("start").executes(context -> coldWave(context.getSource(), "start")))
                        .then(Commands.m_82127_("peak").executes(context -> coldWave(context.getSource(), "peak"))))
                .then(Commands.m_82127_("test")
                        .then(Commands.m_82127_("blizzard")
                                .executes(context -> previewBlizzard(context.getSource(), true))
                                .then(Commands.m_82127_("stop").executes(context -> previewBlizzard(context.getSource(), false))))
                        .then(Commands.m_82127_("fog")
                                .then(fog("cold", false)).then(fog("guardian", true))
                                .then(Commands.m_82127_("clear").executes(context -> previewFog(context.getSource(), false, 0))))
                        .then(Commands.m_82127_("harness")
                                .executes(context -> harness(context.getSource(), false))
                                .then(Commands.m_82127_("give").executes(context -> harness(context.getSource(), true)))))
                .then(Commands.m_82127_("heatinfo").executes(context -> heatInfo(context.getSource())))
                .then(Commands.m_82127_("cropinfo")
                        .executes(context -> cropInfo(context.getSource())))
                .then(Commands.m_82127_("roominfo")
                        .executes(context -> {
                            CommandSourceStack source = context.getSource();
                            // The diagnostic is taken at the block position that contains the
                            // source's exact position.
                            source.m_288197_(() -> Component.m_237113_(RoomHeating.diagnostic(source.m_81372_(), BlockPos.m_274446_(source.m_81371_()))), false);
                            return 1;
                        }))
                .then(Commands.m_82127_("snowfix")
                        .executes(context -> repair(context.getSource(), 24))
                        .then(Commands.m_82129_("radius", IntegerArgumentType.integer(1, 48))
                                .executes(context -> repair(context.getSource(), IntegerArgumentType.getInteger(context, "radius"))))));
    }

    /**
     * Works on the level returned by the server's m_129783_, not the caller's level, so the result
     * is the same from any dimension. Any operation other than reset, peak or status falls through
     * to start. Status changes nothing, and every path ends by printing data.status.
     */
    private static int coldWave(CommandSourceStack source, String operation) {
        ServerLevel level = source.m_81377_().m_129783_();
        ColdWaveData data = ColdWaveData.get(level);
        if (operation.equals("reset")) data.reset(level);
        else if (operation.equals("peak")) data.startPeak(level);
        else if (!operation.equals("status")) data.start(level);
        source.m_288197_(() -> Component.m_237113_(data.status(level, true)), false);
        return 1;
    }

    /**
     * A bare fog name previews for 45 seconds. With an argument, Brigadier limits the seconds to 5
     * through 120, which keeps 0 free for the clear subcommand.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> fog(String name, boolean guardian) {
        return Commands.m_82127_(name).executes(context -> previewFog(context.getSource(), guardian, 45))
                .then(Commands.m_82129_("seconds", IntegerArgumentType.integer(5, 120))
                        .executes(context -> previewFog(context.getSource(), guardian, IntegerArgumentType.getInteger(context, "seconds"))));
    }

    /**
     * A seconds value of 0 comes only from clear, and the reply then says the preview ended
     * instead of naming a duration. The packet goes only to the calling player.
     */
    private static int previewFog(CommandSourceStack source, boolean guardian, int seconds) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        WinterNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new WinterNetwork.FogPreview(guardian, seconds));
        source.m_288197_(() -> Component.m_237113_(seconds == 0 ? "已结束雾效预览。" : "预览" + (guardian ? "守卫雾" : "寒潮雾") + " " + seconds + " 秒。"), false);
        return 1;
    }

    /**
     * Only the caller's client receives the BlizzardPreview packet. The 71-second timeline in the
     * start message describes what that client plays, not anything this method schedules.
     */
    private static int previewBlizzard(CommandSourceStack source, boolean start) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        WinterNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new WinterNetwork.BlizzardPreview(start));
        source.m_288197_(() -> Component.m_237113_(start
                ? "开始 71 秒暴雪预览。请站在露天雪地。约第 10 秒起雾，第 30 秒退雾，之后仍会下大雪。"
                : "已停止暴雪预览。"), false);
        return 1;
    }

    /**
     * With give, this builds a fresh harness: its fuel jar holds 64 of the energy aspect and its
     * tag sets WinterHeating to true. The harness is then handed to the player. Without give, it
     * reports on the harness the player is wearing.
     */
    private static int harness(CommandSourceStack source, boolean give) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        if (give) {
            ItemStack harness = new ItemStack(TCItems.HOVER_HARNESS.get());
            // The cast requires FILLED_ESSENTIA_JAR to be registered as an EssentiaJarItem,
            // otherwise it throws a ClassCastException.
            EssentiaJarItem jarItem = (EssentiaJarItem) TCItems.FILLED_ESSENTIA_JAR.get();
            ItemStack jar = new ItemStack(jarItem);
            // The amounts are read from the new jar, raised by 64 and written back before the jar
            // is attached to the harness with HoverFuel.setJar.
            AspectAmounts aspects = jarItem.storedAspects(jar);
            aspects.add(TCAspects.get(LegacyAspect.ENERGY), 64);
            jarItem.setStoredAspects(jar, aspects);
            HoverFuel.setJar(harness, jar);
            harness.m_41784_().m_128379_("WinterHeating", true);
            player.m_150109_().m_150079_(harness);
            source.m_288197_(() -> Component.m_237113_("已发放测试缰绳，供热开启，储有 64 点能量源质。"), false);
            return 1;
        }

        ItemStack harness = player.m_6844_(EquipmentSlot.CHEST);
        // Only a HoverHarnessItem in the chest slot is reported on. Anything else, including an
        // empty slot, fails with 0 and an error message.
        if (!(harness.m_41720_() instanceof HoverHarnessItem)) {
            source.m_81352_(Component.m_237113_("请先穿上奥法缰绳。"));
            return 0;
        }
        boolean cold = ColdWaveData.heatingSurcharge(player.m_284548_());
        CompoundTag tag = harness.m_41784_();
        // The rate is read from WinterClimateRate only while harness heating is on, and is shown
        // as 0 otherwise. The tier shown is one point every 3 seconds while the cold-wave
        // surcharge applies, and every 6 seconds otherwise.
        double rate = ClimateEquipment.harnessHeating(harness) ? tag.m_128459_("WinterClimateRate") : 0.0;
        // Locale.ROOT keeps the decimal point a dot on any server locale, so a rate of 1.5 prints
        // as 1.50.
        String summary = String.format(Locale.ROOT, "%s · 供热%s · 档位每 %d 秒 1 点 · 当前 %.2f 点/分钟 · 余量 %d · 累计 %.2f 点",
                cold ? "寒潮" : "平常天气",
                ClimateEquipment.harnessHeating(harness) ? "开启" : "关闭",
                cold ? 3 : 6,
                rate,
                HoverFuel.fuel(harness), tag.m_128459_("WinterHeatingDebt"));
        source.m_288197_(() -> Component.m_237113_(summary), false);
        return 1;
    }

    private static int heatInfo(CommandSourceStack source) {
        // A source that is not a ServerPlayer returns 0 with no message. This differs from
        // cropInfo, where the player lookup can throw instead.
        if (!(source.m_81373_() instanceof ServerPlayer p)) return 0;
        if (!(p.m_19907_(8, 0, false) instanceof BlockHitResult hit)) {
            source.m_81352_(Component.m_237113_("请看向锅炉、管道或暖气片。"));
            return 0;
        }
        ServerLevel level = source.m_81372_();
        BlockPos pos = hit.m_82425_();
        if (!(level.m_7702_(pos) instanceof HeatEntity heat)) {
            source.m_81352_(Component.m_237113_("目标不是供暖设备。"));
            return 0;
        }
        String text;
        // The boiler text wins when the block entity's master passes m_46805_ and holds a
        // HeatEntity. Failing that, a RadiatorBlock shows its own diagnostic. Anything else is
        // treated as a pipe and prints its closed-face mask.
        if (heat.master != null && level.m_46805_(heat.master) && level.m_7702_(heat.master) instanceof HeatEntity boiler) text = "锅炉：" + boiler.diagnostic;
        else if (level.m_8055_(pos).m_60734_() instanceof RadiatorBlock) text = "奥术暖仪：" + heat.diagnostic;
        else text = "管道：断开面掩码=" + heat.closed + "；请看向锅炉或暖气片查看供热状态";
        source.m_288197_(() -> Component.m_237113_(text), false);
        return 1;
    }

    private static int cropInfo(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        // A missed hit returns 0 with no message. The message below only covers a block that has
        // no CropClimate range.
        if (!(player.m_19907_(8, 0, false) instanceof BlockHitResult hit)) return 0;
        ServerLevel level = player.m_284548_();
        BlockPos pos = hit.m_82425_();
        CropClimate.Range range = CropClimate.range(level.m_8055_(pos));
        if (range == null) {
            source.m_81352_(Component.m_237113_("请看向受温度限制的农作物。"));
            return 0;
        }
        double temperature = CropClimate.temperature(level, pos);
        // The verdict comes from range.allows applied to the same temperature that is printed, so
        // the shown value and the verdict always agree.
        source.m_288197_(() -> Component.m_237113_(String.format(Locale.ROOT, "作物位置 %.1f℃ · 适温 %d～%d℃ · %s", temperature,
                range.minimum(), range.maximum(), range.allows(temperature) ? "可以生长" : "暂停生长")), false);
        return 1;
    }

    /**
     * Checks a filled disk of columns around the source and counts those that SnowSurface.column
     * reports as changed. The count is both printed and returned as the command result.
     */
    private static int repair(CommandSourceStack source, int radius) {
        ServerLevel level = source.m_81372_();
        if (!level.m_46472_().equals(Level.f_46428_)) {
            source.m_81352_(Component.m_237113_("积雪修补仅用于主世界。"));
            return 0;
        }
        BlockPos origin = BlockPos.m_274446_(source.m_81371_());
        int changed = 0;
        for (int dx = -radius; dx <= radius; dx++) for (int dz = -radius; dz <= radius; dz++) {
            // Keeps only the offsets inside the circle. With a radius of 24, the offset (24,0) is
            // kept, but (17,17) is skipped because 289 + 289 = 578, which is more than 576.
            if (dx * dx + dz * dz > radius * radius) continue;
            int x = origin.m_123341_() + dx;
            int z = origin.m_123343_() + dz;
            // Each column must first pass m_46805_ at the source's Y level. Columns that fail are
            // skipped without calling SnowSurface.
            if (level.m_46805_(new BlockPos(x, origin.m_123342_(), z)) && SnowSurface.column(level, level.m_7328_(), x, z, true)) changed++;
        }
        // The chat lambda needs an effectively final copy, because changed is reassigned in the
        // loop.
        int count = changed;
        source.m_288197_(() -> Component.m_237113_("积雪修补完成：" + count + "列。只处理已加载室外地表，普通草丛/蕨类会被雪替换；资源植物保留。"), false);
        return count;
    }
}
