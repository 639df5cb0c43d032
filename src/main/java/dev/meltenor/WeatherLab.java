/*
 * Runs a daily weather-observation routine: observe() charges paper and a scribing tool (or a
 * Terminal print), records the day and a consecutive-day streak in the player's persisted data,
 * and hands out a note with the current weather, temperature and a forecast whose precision grows
 * with that streak. Reading a note once grants knowledge fragments and marks it Claimed. The
 * research board is a 19-cell hex grid held as a String array. Its centre is pinned to tempestas,
 * its first rim cells are pinned to tokens derived from the note's day list, and linked() spreads
 * from the centre across adjacent cells whose tags the aspect catalog relates. A SimpleChannel,
 * whose messages are registered in setup(), carries board writes to the server and archive and
 * forecast snapshots to the client.
 */
package dev.meltenor;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

import tc4revival.aspect.AspectCatalog;
import tc4revival.aspect.TCAspects;
import tc4revival.content.TCItems;

/**
 * 气象研究：每日观测生成记录纸条，纸条在气象研究台上按标记相关性连线，并给出天气与寒潮预报。
 */
@Mod.EventBusSubscriber(modid = "meltenor", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class WeatherLab {

    private WeatherLab() {
    }

    // ---------- 记录纸条 NBT ----------
    static final String DAYS = "WTDays";           // ListTag of {Day,Min,Max,Weather,Wind,Humidity,Pressure}
    static final String NOTE = "WTNote";           // note: {Days,Linked,Total,Written,Weather,Temp,Forecast}
    static final String STREAK = "WTStreak";
    /**
     * Cap on the streak that observe() stores; tokens() switches from two to three tokens once the
     * streak reaches 4.
     */
    static final int MAX_DAYS = 12;

    // ---------- 气象研究表：19 格六边图 ----------
    static final int CELLS = 19;
    static final String BOARD = "WTBoard";
    static final String CENTER_TAG = "tempestas";
    /**
     * Axial (q, r) coordinates of every board cell; index 0 is the centre (0, 0).
     */
    static final int[][] HEX = new int[CELLS][];
    /**
     * Board indices of the weather-rail cells; board() writes the current tokens into these cells
     * in this order.
     */
    static final int[] RIM = new int[5];

    static {
        int i = 0;
        HEX[i++] = new int[]{0, 0};
        for (int q = -2; q <= 2; q++) {
            for (int r = -2; r <= 2; r++) {
                if (q == 0 && r == 0) continue;
                // Keeps cells whose |q + r| is at most 2, which drops the six corners of the 5x5
                // square such as (1, 2) and (-2, -2) and leaves exactly 18 cells after the centre,
                // filling all 19 slots.
                if (Math.abs(q + r + q * 0) <= 2 && Math.abs(-q - r) <= 2) HEX[i++] = new int[]{q, r};
            }
        }
        int[][] rim = {{0, -2}, {2, 0}, {-2, 2}, {2, -2}, {-2, 0}}; // 天气轨格位
        // With the fill order above this yields RIM = {8, 18, 3, 16, 1}, e.g. (0, -2) is the first
        // cell of the q = 0 column at index 8.
        for (int k = 0; k < 5; k++) RIM[k] = cell(rim[k][0], rim[k][1]);
    }

    static int cell(int q, int r) {
        for (int i = 0; i < CELLS; i++) if (HEX[i][0] == q && HEX[i][1] == r) return i;
        // Coordinates outside the grid give -1.
        return -1;
    }

    static boolean adjacent(int a, int b) {
        int dq = HEX[a][0] - HEX[b][0], dr = HEX[a][1] - HEX[b][1];
        // Hex distance 1: (0, 0) and (1, -1) give dq = -1, dr = 1, dq + dr = 0, so max 1 and
        // adjacent; (0, 0) and (1, 1) give |dq + dr| = 2, so not adjacent.
        return Math.max(Math.abs(dq), Math.max(Math.abs(dr), Math.abs(dq + dr))) == 1;
    }

    // ---------- 连线规则 ----------
    static AspectCatalog catalog() {
        return TCAspects.catalog();
    }

    /** 两个标记都存在于目录中且彼此相关时才可相连。 */
    static boolean fits(String a, String b) {
        // Empty cells never link, so blank board cells stop the spread.
        if (a == null || b == null || a.isEmpty() || b.isEmpty()) return false;
        AspectCatalog cat = catalog();
        var pa = cat.find(a);
        var pb = cat.find(b);
        return pa.isPresent() && pb.isPresent() && cat.areRelated(pa.get(), pb.get());
    }

    /** 从中心 tempestas 起广度优先填充，只沿相关标记扩散。 */
    static boolean[] linked(String[] board) {
        boolean[] out = new boolean[CELLS];
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        // If the centre does not hold tempestas nothing is reached and every entry stays false;
        // board() always writes it.
        if (CENTER_TAG.equals(board[0])) {
            out[0] = true;
            queue.add(0);
        }
        while (!queue.isEmpty()) {
            int cur = queue.poll();
            for (int i = 0; i < CELLS; i++) {
                // A cell rejected from one neighbour stays unmarked, so it can still be reached
                // later from another neighbour whose tag it relates to.
                if (out[i] || !adjacent(cur, i)) continue;
                if (fits(board[cur], board[i])) {
                    out[i] = true;
                    queue.add(i);
                }
            }
        }
        return out;
    }

    static int linkedCount(String[] board, String[] tokens) {
        boolean[] out = linked(board);
        int count = 0;
        // tokens.length must not exceed RIM.length (5); only the rim cells that hold current
        // tokens are counted.
        for (int i = 0; i < tokens.length; i++) if (out[RIM[i]]) count++;
        return count;
    }

    // ---------- 观测 -> 记录纸条 ----------
    /** 由观测记录归纳出天气轨标记；连续观测满 4 天给 3 枚，否则 2 枚。 */
    static String[] tokens(CompoundTag note) {
        // Any single day can set each flag, while pressure comes from the last entry; with no days
        // it stays 平稳.
        ListTag days = note.m_128437_(DAYS, 10);
        boolean cold = false, windy = false, humid = false, stormy = false;
        String pressure = "平稳";
        for (int i = 0; i < days.size(); i++) {
            CompoundTag d = days.m_128728_(i);
            cold |= d.m_128459_("Min") <= 0;
            windy |= d.m_128451_("Wind") >= 4;
            humid |= !d.m_128461_("Humidity").equals("低");
            stormy |= d.m_128461_("Weather").equals("雷暴");
            pressure = d.m_128461_("Pressure");
        }
        ArrayList<String> picks = new ArrayList<>();
        if (cold) picks.add("gelum");
        if (humid) picks.add("aqua");
        picks.add(pressure.equals("下降") ? "perditio" : "ordo");
        if (windy) picks.add("aer");
        if (stormy) picks.add("potentia");
        // The fillers leave at least four entries, so subList below cannot overrun: with no days
        // picks becomes [ordo, aer, aqua, gelum] and two tokens give [ordo, aer].
        for (String t : new String[]{"aer", "aqua", "ordo", "gelum"}) if (!picks.contains(t)) picks.add(t);
        // streak() reads the STREAK key when present and otherwise counts the day entries.
        int take = streak(note) >= 4 ? 3 : 2; // 研究越深，标记越丰富
        return picks.subList(0, take).toArray(new String[0]);
    }

    /** 读取研究表布局：中心固定为 tempestas，天气轨填入当前标记。 */
    static String[] board(CompoundTag note) {
        String[] out = new String[CELLS];
        Arrays.fill(out, "");
        ListTag saved = note.m_128437_(BOARD, 8);
        // A saved layout of any other length is ignored and every cell starts as an empty string.
        if (saved.size() == CELLS) {
            for (int i = 0; i < CELLS; i++) out[i] = saved.m_128778_(i);
        }
        String[] toks = tokens(note);
        out[0] = CENTER_TAG;
        // Saved values in the centre and token rim cells are overwritten, so the player can only
        // change the remaining cells.
        for (int i = 0; i < toks.length; i++) out[RIM[i]] = toks[i];
        return out;
    }

    static boolean fixed(CompoundTag note, int cell) {
        if (cell == 0) return true;
        String[] toks = tokens(note);
        // Only rim cells that currently hold a token are pinned; rim cells past toks.length stay
        // editable.
        for (int i = 0; i < toks.length; i++) if (RIM[i] == cell) return true;
        return false;
    }

    /** 每日一次露天观测：消耗纸与书写工具（或终端打印），生成带预报的观测纸条。 */
    static boolean observe(ServerPlayer p, BlockPos at) {
        ServerLevel sl = p.m_284548_();
        // Refuses outside that one dimension key or when the position check fails, before anything
        // is charged or stored.
        if (!sl.m_46472_().equals(Level.f_46428_) || !sl.m_45527_(at)) return false;
        long day = Math.floorDiv(sl.m_46468_(), 24000);
        CompoundTag pd = p.getPersistentData();
        CompoundTag pers = pd.m_128469_(Player.PERSISTED_NBT_TAG);
        // 存的是观测日 + 1
        long lastSeen = pers.m_128454_("WTObservedDay") - 1L;
        // Stored day + 1: observing on day 5 stores 6, so a second attempt on day 5 reads lastSeen
        // 5 and is refused.
        if (pers.m_128441_("WTObservedDay") && lastSeen == day) return false;
        ItemStack ink = ink(p);
        // Paper only counts when a scribing tool with durability left exists, since both are spent
        // together.
        boolean hasPaper = !ink.m_41619_() && hasPaper(p);
        // Players for whom m_7500_() is true pay nothing; everyone else needs paper and ink or a
        // Terminal print.
        if (!p.m_7500_() && !hasPaper && !Terminal.canPrint(p)) return false;

        if (!p.m_7500_()) {
            if (hasPaper) {
                takePaper(p);
                // Each paper observation adds one point of damage to the scribing tool that ink()
                // found.
                ink.m_41721_(ink.m_41773_() + 1);
            } else {
                Terminal.print(p);
            }
        }
        // Observing on day 6 after day 5 raises the streak, capped at MAX_DAYS so 12 stays 12; any
        // gap resets it to 1.
        int streak = pers.m_128441_("WTObservedDay") && lastSeen == day - 1
                ? Math.min(MAX_DAYS, pers.m_128451_(STREAK) + 1) : 1;
        pers.m_128356_("WTObservedDay", day + 1);
        pers.m_128405_(STREAK, streak);
        // Writes the persisted compound back so the new day and streak are kept on the player.
        pd.m_128365_(Player.PERSISTED_NBT_TAG, pers);

        ServerLevelData data = levelData(sl);
        boolean raining = sl.m_46471_(), thundering = sl.m_46470_();
        // The rain timer while raining, otherwise the m_6537_() timer when positive, else the rain
        // timer; forecast() picks its remaining time the same way.
        int clock = raining ? data.m_6531_() : data.m_6537_() > 0 ? data.m_6537_() : data.m_6531_();
        double temp = ClimateEquipment.outside(sl, at);

        CompoundTag o = new CompoundTag();
        o.m_128356_("Day", day);
        o.m_128347_("Min", temp);
        o.m_128347_("Max", temp);
        o.m_128359_("Weather", thundering ? "雷暴" : raining ? (temp <= 0 ? "降雪" : "降雨") : "晴");
        // A thunderstorm gives 11 or 12 and a clear sky 2 or 3, since the random part is 0 or 1.
        o.m_128405_("Wind", 2 + (raining ? 5 : 0) + (thundering ? 4 : 0) + sl.f_46441_.m_188503_(2));
        o.m_128359_("Humidity", raining ? "高" : clock < 24000 ? "中" : "低");
        // Pressure and humidity come only from the rain state and clock; e.g. clear weather with
        // clock 30000 gives 平稳 pressure and 低 humidity.
        o.m_128359_("Pressure", raining ? clock < 12000 ? "回升" : "低" : clock < 24000 ? "下降" : "平稳");

        // 生成观测纸条
        ItemStack note = new ItemStack(WeatherResearch.NOTE.get());
        CompoundTag n = new CompoundTag();
        n.m_128405_("Days", streak);
        // Linked and Total are both 1, so forecast() scores this note at exactly its streak.
        n.m_128405_("Linked", 1);
        n.m_128405_("Total", 1);
        n.m_128356_("Written", day);
        n.m_128359_("Weather", o.m_128461_("Weather"));
        n.m_128347_("Temp", temp);
        n.m_128359_("Forecast", forecast(sl, n));
        note.m_41784_().m_128365_(NOTE, n);
        // If the inventory cannot take the note it goes to m_36176_ instead.
        if (!p.m_150109_().m_36054_(note)) p.m_36176_(note, false);
        p.m_150109_().m_6596_();
        sl.m_5594_(null, at, SoundEvents.f_11713_, SoundSource.PLAYERS, 0.8F, 1.1F);
        sendForecast(p);
        return true;
    }

    private static boolean hasPaper(Player player) {
        return player.m_150109_().m_36063_(new ItemStack(Items.f_42516_));
    }

    private static ItemStack ink(Player player) {
        // Main inventory is searched before the offhand; a fully worn tool is skipped, and the
        // empty stack is returned when none fits.
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_150930_(TCItems.SCRIBING_TOOLS.get()) && stack.m_41773_() < stack.m_41776_()) return stack;
        }
        ItemStack off = player.m_21206_();
        return off.m_150930_(TCItems.SCRIBING_TOOLS.get()) && off.m_41773_() < off.m_41776_() ? off : ItemStack.f_41583_;
    }

    private static boolean takePaper(Player player) {
        var inventory = player.m_150109_();
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack stack = inventory.m_8020_(i);
            if (stack.m_150930_(Items.f_42516_)) {
                stack.m_41774_(1);
                return true;
            }
        }
        return false;
    }

    static int streak(CompoundTag note) {
        // Notes written by observe() carry neither key, so this gives 0 for them.
        return note.m_128441_(STREAK) ? note.m_128451_(STREAK) : note.m_128437_(DAYS, 10).size();
    }

    static ServerLevelData levelData(ServerLevel level) {
        return level.m_7654_().m_129910_().m_5996_();
    }

    // ---------- 案台 ----------
    static void openDesk(ServerPlayer player) {
        // The archive is sent before the screen opens so the client already holds the list when
        // the menu appears.
        sendArchive(player);
        NetworkHooks.openScreen(player, new SimpleMenuProvider(
                (id, inv, pl) -> new WeatherDeskMenu(id, inv), Component.m_237115_("block.meltenor.weather_desk")));
    }

    // 研究表写入请求在服务端不做处理
    static void write(ServerPlayer player, int containerId, int cell, String token) {
    }

    // ---------- 纸条 ----------
    public static Item noteItem() {
        return WeatherResearch.NOTE.get();
    }

    static boolean isNewNote(ItemStack stack) {
        return stack.m_41783_() != null && stack.m_41783_().m_128441_(NOTE);
    }

    /** 阅读纸条：首次阅读按概率给出 1~3 个知识碎片，并记为 Claimed。 */
    static void read(ServerPlayer player, ItemStack held) {
        // Assumes the stack has a tag; isNewNote() checks that the NOTE compound exists.
        CompoundTag note = held.m_41783_().m_128469_(NOTE);
        if (note.m_128471_("Claimed")) return;
        int roll = player.m_217043_().m_188503_(100);
        // Roll 0-54 gives 1 fragment (55%), 55-94 gives 2 (40%), 95-99 gives 3 (5%).
        int count = roll < 55 ? 1 : roll < 95 ? 2 : 3;
        player.m_150109_().m_150079_(new ItemStack(TCItems.KNOWLEDGE_FRAGMENT.get(), count));
        note.m_128379_("Claimed", true);
        held.m_41783_().m_128365_(NOTE, note);
        player.m_150109_().m_6596_();
        player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_11887_,
                SoundSource.PLAYERS, 0.6F, 1.3F);
        say(player, "读懂了天气详报，获得 " + count + " 个知识碎片");
    }

    /**
     * Client request to put tag into cell of the open desk menu identified by containerId; the
     * codec limits tag to 64 characters.
     */
    public record Write(int containerId, int cell, String tag) {
    }

    public record ArchiveSync(CompoundTag tag) {
    }

    static void sendArchive(ServerPlayer player) {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("List", WeatherDeskMenu.archive(player));
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ArchiveSync(tag));
    }

    public record ForecastSync(CompoundTag tag) {
    }

    static void sendForecast(ServerPlayer player) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ForecastSync(WeatherForecast.timeline(player)));
    }


    /** 按研究深度（Streak）+ 连线质量生成笼统天气预报——研究越深越准。 */
    static String forecast(ServerLevel level, CompoundTag note) {
        int streak = note.m_128451_("Days");
        int linked = note.m_128451_("Linked"), total = Math.max(1, note.m_128451_("Total"));
        // Total is at least 1 to avoid dividing by zero; streak 8 with 1 of 2 linked gives 8 ×
        // 0.75 = 6.
        int score = (int) Math.round(streak * (0.5 + 0.5 * (linked / (double) total)));
        ServerLevelData data = levelData(level);
        boolean raining = level.m_46471_();
        double daysLeft = (raining ? data.m_6531_() : data.m_6537_() > 0 ? data.m_6537_() : data.m_6531_()) / 24_000D;
        // Higher scores narrow the window: score 6 gives k = 1, score 2 gives k = 2.
        double k = score >= 9 ? 0.5 : score >= 6 ? 1 : score >= 3 ? 1.5 : 2;
        // Snaps to a window of width k. For example, daysLeft 1.3 with k 1.5 gives "0～1.5 日".
        double start = Math.floor(daysLeft / k) * k;
        String when = fmt(start) + "～" + fmt(start + k) + " 日";
        String rain;
        // While raining the window predicts when it stops; a low score with more than 1.5 days of
        // clear sky left gives only a vague clear outlook.
        if (raining) rain = (level.m_46470_() ? "雷暴" : "降水") + "约在 " + when + "后停歇";
        else if (score < 2 && daysLeft > 1.5) rain = "近期大致晴朗";
        else rain = "约 " + when + "后转为降水（严寒中多为降雪）";
        String wave = ColdWaveData.get(level).forecast(level, score);
        return "天空：" + rain + "\n寒潮：" + wave;
    }

    private static String fmt(double v) {
        // Whole values print without decimals and others with one, using ROOT so the separator is
        // a dot: 3.0 gives 3, 1.5 gives 1.5.
        return v == Math.rint(v) ? Integer.toString((int) v) : String.format(Locale.ROOT, "%.1f", v);
    }

    // ---------- 提示 ----------
    static List<Component> recordTooltip(CompoundTag note) {
        ArrayList<Component> out = new ArrayList<>();
        // A null note shows 0 days.
        out.add(Component.m_237113_("§7连续观测 " + (note == null ? 0 : streak(note)) + " 天"));
        return out;
    }

    static List<Component> noteTooltip(CompoundTag note) {
        ArrayList<Component> out = new ArrayList<>();
        if (note.m_128441_("Weather")) {
            // Written is stored zero-based, so it is shown plus one; temperature is rounded to
            // whole degrees.
            out.add(Component.m_237113_(String.format(Locale.ROOT, "§7第 %d 日 · %s · %.0f°C",
                    note.m_128454_("Written") + 1, note.m_128461_("Weather"), note.m_128459_("Temp"))));
        }
        out.add(Component.m_237113_(note.m_128471_("Claimed")
                ? "§8已读过 · 放进气象研究台存档"
                : "§b右键阅读"));
        return out;
    }

    static void say(Player player, String msg) {
        player.m_5661_(Component.m_237113_(msg), true);
    }

    // ---------- 网络 ----------
    private static final String PROTOCOL = "3";
    /**
     * Both sides accept only the same protocol string, so client and server must carry identical
     * versions.
     */
    static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("meltenor", "weather"), () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);

    @SubscribeEvent
    public static void setup(FMLCommonSetupEvent event) {
        // Ids 1, 3 and 2 must stay distinct per message; the decoder reads fields in the order the
        // encoder writes them.
        CHANNEL.messageBuilder(WeatherLab.Write.class, 1, NetworkDirection.PLAY_TO_SERVER)
                .encoder((m, b) -> {
                    b.m_130130_(m.containerId());
                    b.m_130130_(m.cell());
                    b.m_130072_(m.tag(), 64);
                })
                .decoder(b -> new WeatherLab.Write(b.m_130242_(), b.m_130242_(), b.m_130136_(64)))
                .consumerMainThread((m, c) -> {
                    ServerPlayer p = c.get().getSender();
                    // Requests without a sender or from players for whom m_5833_() is true are
                    // dropped but still marked handled.
                    if (p != null && !p.m_5833_()) WeatherLab.write(p, m.containerId(), m.cell(), m.tag());
                    c.get().setPacketHandled(true);
                })
                .add();
        CHANNEL.messageBuilder(WeatherLab.ArchiveSync.class, 3, NetworkDirection.PLAY_TO_CLIENT)
                .encoder((m, b) -> b.m_130079_(m.tag()))
                .decoder(b -> new WeatherLab.ArchiveSync(b.m_130260_()))
                .consumerMainThread((m, c) -> {
                    // A null tag clears the client archive to an empty list.
                    WeatherDeskMenu.clientArchive = m.tag() == null ? new ListTag() : m.tag().m_128437_("List", 10);
                    c.get().setPacketHandled(true);
                })
                .add();
        CHANNEL.messageBuilder(WeatherLab.ForecastSync.class, 2, NetworkDirection.PLAY_TO_CLIENT)
                .encoder((m, b) -> b.m_130079_(m.tag()))
                .decoder(b -> new WeatherLab.ForecastSync(b.m_130260_()))
                .consumerMainThread((m, c) -> {
                    // DistExecutor keeps WinterHud from being touched on a dedicated server.
                    DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> WinterHud.forecast(m.tag()));
                    c.get().setPacketHandled(true);
                })
                .add();
    }

    @SubscribeEvent
    public static void menus(RegisterEvent event) {
        event.register(ForgeRegistries.Keys.MENU_TYPES, h -> {
            // TYPE stays unset until this registration callback runs.
            WeatherDeskMenu.TYPE = IForgeMenuType.create((id, inv, buf) -> new WeatherDeskMenu(id, inv));
            h.register(new ResourceLocation("meltenor", "weather_desk"), WeatherDeskMenu.TYPE);
        });
    }

    @SubscribeEvent
    public static void creative(BuildCreativeModeTabContentsEvent event) {
        // Only the meltenor:meltenor tab is edited; the RECORD item is removed from it.
        if (!event.getTabKey().m_135782_().equals(new ResourceLocation("meltenor", "meltenor"))) return;
        for (Item item : List.of(WeatherResearch.RECORD.get())) {
            ItemStack stack = new ItemStack(item);
            if (event.getEntries().contains(stack)) event.getEntries().remove(stack);
        }
    }
}
