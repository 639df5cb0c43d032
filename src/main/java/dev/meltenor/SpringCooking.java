/*
 * Turns dropped items that sit in boiling spring water into their smelting result once enough
 * checks in a row have passed. tick() collects spring-water items within 20 blocks of each
 * player's box and hands each entity to cook() once, and cook() keeps the item's streak in its
 * persistent data. A check only continues the streak if the previous one was exactly 20 game ticks
 * earlier, so tick() has to run once every 20 ticks for anything to cook.
 */
package dev.meltenor;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmeltingRecipe;

/** 温泉水煮东西：泡在沸腾温泉里的掉落物，连续沸腾够久就按熔炉配方煮熟。
 *  没有熔炉配方、产物为空或产物与原物相同的物品不受影响。
 *  是否沸腾由 {@link NaturalSpring#boiling} 判断。*/
final class SpringCooking {
    /** 煮熟需要的连续沸腾秒数。*/
    private static final int SECONDS = 10;

    private SpringCooking() {
    }

    static void tick(ServerLevel level) {
        // 一个实体可能在多个玩家附近被扫到，按 id 去重，免得同一轮里重复处理。
        Set<Integer> done = new HashSet<>();
        for (ServerPlayer player : level.m_6907_()) {
            List<ItemEntity> items = level.m_6443_(ItemEntity.class,
                    player.m_20191_().m_82400_(20), e -> e.m_6084_()
                            && level.m_8055_(e.m_20183_()).m_60713_(MelteNor.SPRING_WATER.get()));
            for (ItemEntity item : items) {
                if (done.add(item.m_19879_())) {
                    cook(level, item);
                }
            }
        }
    }

    private static void cook(ServerLevel level, ItemEntity item) {
        ItemStack stack = item.m_32055_();
        if (!stack.m_41614_() || !NaturalSpring.boiling(level, item.m_20183_())) {
            return;
        }
        // A one-count copy is used for the recipe lookup; the size of the whole stack is applied
        // after the streak completes.
        SimpleContainer input = new SimpleContainer(stack.m_255036_(1));
        Optional<SmeltingRecipe> recipe = level.m_7465_().m_44015_(RecipeType.f_44108_, input, level);
        if (recipe.isEmpty()) {
            return;
        }
        ItemStack out = recipe.get().m_5874_(input, level.m_9598_());
        if (!out.m_41614_() || out.m_150930_(stack.m_41720_())) {
            // 产物为空或与原物相同就不煮。
            return;
        }
        // 连续计时：上次记录恰好在 20 tick 前才算连续，否则从 1 重新计。
        long now = level.m_46467_();
        CompoundTag persistent = item.getPersistentData();
        // Example: last record at 1000 and now 1020 adds one. A check that returned early, for
        // instance because the spring was not boiling, writes no time, so a check at 1040 restarts
        // the count at 1.
        int streak = persistent.m_128454_("WinterBoilTime") == now - 20 ? persistent.m_128451_("WinterBoilSeconds") + 1 : 1;
        persistent.m_128356_("WinterBoilTime", now);
        persistent.m_128405_("WinterBoilSeconds", streak);
        if (streak < SECONDS) {
            return;
        }
        // 整堆一起煮；产物超过堆叠上限就拆成多个掉落物。
        int quantity = out.m_41613_() * stack.m_41613_();
        int max = out.m_41741_();
        item.m_32045_(out.m_255036_(Math.min(max, quantity)));
        for (int rest = quantity - max; rest > 0; rest -= max) {
            ItemEntity extra = new ItemEntity(level, item.m_20185_(), item.m_20186_(), item.m_20189_(),
                    out.m_255036_(Math.min(max, rest)));
            extra.m_32060_();
            level.m_7967_(extra);
        }
        // Cleared so the new product starts its own count from zero.
        persistent.m_128473_("WinterBoilTime");
        persistent.m_128473_("WinterBoilSeconds");
    }
}
