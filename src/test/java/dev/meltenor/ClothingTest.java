/*
 * Checks clothing on a booted game with winter worldgen off. Garments, linings and a
 * cold-resistance enchantment widen the comfort band, and lining capacity and repair items follow
 * grade and slot. Wet padding and deep cold weaken warmth, and coating halves wetness and then
 * wears away. Tooltips gain warmth text and an icon row. Every test starts undressed in clear
 * weather, and comfort is read only after ticking so the player's climate has caught up with the
 * equipment.
 */
package dev.meltenor;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.datafixers.util.Either;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.fml.loading.StandInLoader;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ClothingTest {
    static StandInLoader game;
    static ServerPlayer player;
    static final EquipmentSlot[] WORN = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    @BeforeAll static void boot() {
        WinterConfig.SNOW.set(false); // a pack without the winter worldgen: the biome keeps its own climate
        game = Game.boot();
        player = game.player;
        game.level.m_46469_().set(GameRules.f_46150_, false);
    }

    @BeforeEach void undress() {
        // Clears all four worn slots, forces clear weather and calls soak with -1, so no test
        // inherits another's clothes, rain or wetness.
        for (EquipmentSlot slot : WORN) player.setItemSlot(slot, ItemStack.f_41583_);
        game.level.m_8606_(6000, 0, false, false);
        BodyClimate.soak(player, -1);
    }

    static ItemStack item(String id) { return new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("meltenor", id))); }

    /**
     * Lining counts are written into the tag only when positive, so an unlined stack carries no
     * WARM or COOL key.
     */
    static ItemStack lined(String id, int warm, int cool) {
        ItemStack stack = item(id);
        if (warm > 0) stack.m_41784_().m_128405_(Lining.WARM, warm);
        if (cool > 0) stack.m_41784_().m_128405_(Lining.COOL, cool);
        return stack;
    }

    static double[] band() {
        // Ten ticks let the player's climate take up the current equipment before both band edges
        // are read.
        game.tick(10);
        return new double[] {BodyClimate.comfortLow(player), BodyClimate.comfortHigh(player)};
    }

    @Test
    void wornGarmentsLiningsAndEnchantmentsWidenTheComfortBand() {
        double[] bare = band();
        player.setItemSlot(EquipmentSlot.HEAD, item("bark_cloth_helmet"));
        player.setItemSlot(EquipmentSlot.CHEST, lined("padded_coat", 2, 0));
        player.setItemSlot(EquipmentSlot.LEGS, lined("cloth_trousers", 0, 2));
        player.setItemSlot(EquipmentSlot.FEET, item("cloth_boots"));
        // The four pieces with their linings sum to a raw warmth of 10. The two cool linings give
        // cooling 2.
        assertEquals(1 + 5 + 2 + 2, Warmth.raw(player));
        assertEquals(2, Warmth.cooling(player));
        assertEquals(1, Warmth.padded(player));
        double[] dressed = band();
        // The lower edge drops by WARMTH_SHIFT times raw warmth over 24. The upper edge rises by
        // COOLING_SHIFT times cooling over 24.
        assertEquals(BodyClimate.WARMTH_SHIFT * 10 / 24, bare[0] - dressed[0], 1e-9);
        assertEquals(BodyClimate.COOLING_SHIFT * 2 / 24, dressed[1] - bare[1], 1e-9);

        ListTag enchantments = new ListTag();
        CompoundTag ward = new CompoundTag();
        ward.m_128359_("id", "meltenor:cold_resistance");
        ward.m_128405_("lvl", 3);
        enchantments.add(ward);
        // Cold resistance at level 3 on the boots lowers the lower edge by a further 6.
        player.m_6844_(EquipmentSlot.FEET).m_41784_().m_128365_("Enchantments", enchantments);
        assertEquals(6, dressed[0] - band()[0], 1e-9);

        // Forty warm linings push raw warmth past its limit, so it is clamped to CAP.
        player.setItemSlot(EquipmentSlot.CHEST, lined("padded_coat", 40, 0));
        assertEquals(Warmth.CAP, Warmth.raw(player));
    }

    @Test
    void liningCapacityFollowsGradeAndSlot() {
        assertEquals(4, Lining.capacity(item("padded_coat")));
        assertEquals(2, Lining.capacity(item("cloth_trousers")));
        assertEquals(1, Lining.capacity(item("cloth_hood")));
        assertEquals(0, Lining.capacity(item("bark_cloth_helmet")));
        assertEquals(2, Lining.capacity(item("bark_cloth_chestplate")));
        // Free slots are capacity minus both kinds of lining, so a cloth coat with 1 warm and 1
        // cool has capacity 3 and 1 free.
        assertEquals(1, Lining.free(lined("cloth_coat", 1, 1)));
        ItemStack bark = item("bark_cloth_boots");
        // For bark cloth boots, m_6832_ accepts bark cloth and rejects plain cloth.
        assertTrue(bark.m_41720_().m_6832_(bark, item("bark_cloth")));
        assertFalse(bark.m_41720_().m_6832_(bark, item("cloth")));
    }

    @Test
    void wetPaddingKeepsLessWarmthAndDeepColdWeakensIt() {
        player.setItemSlot(EquipmentSlot.CHEST, lined("padded_coat", 7, 0));
        player.setItemSlot(EquipmentSlot.LEGS, lined("cloth_trousers", 8, 0));
        // Two units of 10 are weighted 0.15 and 0.4 and averaged over 20, giving (1.5 + 4) / 20 =
        // 0.275.
        assertEquals((10 * 0.15 + 10 * 0.4) / 20, Warmth.wetKept(player, 1), 1e-9);
        // The warmth factor is 1 at -20, 2/3 at -35 and 1/3 at -60.
        assertEquals(1, Warmth.factor(-20), 1e-9);
        assertEquals(2 / 3.0, Warmth.factor(-35), 1e-9);
        assertEquals(1 / 3.0, Warmth.factor(-60), 1e-9);
    }

    @Test
    void coatedClothesShedRainAndTheCoatWears() {
        game.level.m_8606_(0, 6000, true, false);
        game.tick(40);
        BodyClimate.soak(player, -1);
        // After 40 ticks of rain and a reset, 10 more ticks of exposure give the uncoated wetness
        // baseline.
        game.tick(10);
        double bare = BodyClimate.wet(player);
        assertTrue(bare > 0);
        for (EquipmentSlot slot : WORN) {
            ItemStack piece = item("cloth_" + switch (slot) { case HEAD -> "hood"; case CHEST -> "coat"; case LEGS -> "trousers"; default -> "boots"; });
            Lining.setCoat(piece, 5);
            player.setItemSlot(slot, piece);
        }
        BodyClimate.soak(player, -1);
        game.tick(10);
        // Fully coated, the player gets half the uncoated wetness over the same 10 ticks, and each
        // coat wears from 5 to 4.
        assertEquals(bare / 2, BodyClimate.wet(player), 1e-9);
        for (ItemStack piece : player.m_6168_()) assertEquals(4, Lining.coat(piece));
        game.tick(40);
        for (ItemStack piece : player.m_6168_()) assertEquals(0, Lining.coat(piece));
        // Once worn to 0, the COAT key is removed from the tag rather than kept at zero.
        assertFalse(player.m_6844_(EquipmentSlot.CHEST).m_41783_().m_128441_(Lining.COAT));
    }

    @Test
    void tooltipShowsWarmthCoolingAndLiningsAndTheIconRowFollowsIt() {
        // The lining count reads 2 of 3 because capacity is 3. An item with nothing to report adds
        // no line.
        assertEquals(List.of("name", "保暖 3 级  降温 1 级  内衬 2/3"), tooltip(lined("cloth_coat", 1, 1)));
        assertEquals(List.of("name", "保暖 1 级"), tooltip(item("bark_cloth_helmet")));
        assertEquals(List.of("name"), tooltip(item("bark_cloth")));

        List<Either<FormattedText, TooltipComponent>> lines = new ArrayList<>();
        for (String line : List.of("name", "保暖 2 级", "more")) lines.add(Either.left(Component.m_237113_(line)));
        ItemStack coat = item("cloth_coat");
        MinecraftForge.EVENT_BUS.post(new RenderTooltipEvent.GatherComponents(coat, lines));
        assertEquals(4, lines.size());
        // The icon component is inserted right after the warmth line, at index 2, making four
        // entries. An item without warmth gets none.
        assertEquals(new ClothingTooltip.Data(coat), lines.get(2).right().orElseThrow());
        List<Either<FormattedText, TooltipComponent>> plain = new ArrayList<>(List.of(Either.left(Component.m_237113_("name"))));
        MinecraftForge.EVENT_BUS.post(new RenderTooltipEvent.GatherComponents(item("bark_cloth"), plain));
        assertEquals(1, plain.size());
    }

    /**
     * Posts the tooltip event over a single placeholder line and returns plain strings, so the
     * lists show exactly what the handlers appended.
     */
    static List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>(List.of(Component.m_237113_("name")));
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(stack, player, lines));
        return lines.stream().map(Component::getString).toList();
    }
}
