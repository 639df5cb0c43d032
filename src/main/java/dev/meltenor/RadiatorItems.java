/*
 * Stores a radiator's four item slots inside the entity's persistent data and advances them while
 * it runs. load and save convert the slot list to and from a tag under KEY, with per-slot cook
 * progress kept beside it. Every other method goes through load and save, so nothing is cached
 * between calls. tick cooks or warms food in the first two slots and shifts waterskin temperature
 * in the last two. View exposes the same data as a Container, and drop empties it into the world.
 */
package dev.meltenor;

import java.util.Optional;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CampfireCookingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public final class RadiatorItems {
    /**
     * Slots 0 and 1 (COOK up to BOTTLE) hold food, and slots 2 and 3 (BOTTLE up to SIZE) hold
     * waterskins.
     */
    public static final int SIZE = 4, COOK = 0, BOTTLE = 2;
    static final String KEY = "WTItems", PROGRESS = "WTCook";
    private RadiatorItems() {}

    static NonNullList<ItemStack> load(HeatEntity radiator) {
        NonNullList<ItemStack> items = NonNullList.m_122780_(SIZE, ItemStack.f_41583_);
        CompoundTag data = radiator.getPersistentData();
        if (data.m_128441_(KEY)) ContainerHelper.m_18980_(data.m_128469_(KEY), items);
        return items;
    }
    static void save(HeatEntity radiator, NonNullList<ItemStack> items) {
        CompoundTag data = new CompoundTag();
        ContainerHelper.m_18976_(data, items, true);
        radiator.getPersistentData().m_128365_(KEY, data);
        radiator.m_6596_();
    }
    static int progress(HeatEntity radiator, int slot) { return radiator.getPersistentData().m_128451_(PROGRESS + slot); }
    static boolean cookable(Level level, ItemStack stack) {
        return FireplaceBlockEntity.cookable(level, stack) ||
                FoodFrost.freezable(stack);
    }
    static boolean bottle(ItemStack stack) { return FireplaceBlockEntity.isWaterskin(stack); }

    static void tick(ServerLevel level, HeatEntity radiator, boolean working, boolean cooling) {
        CompoundTag data = radiator.getPersistentData();
        // Without KEY there are no stored slots, so there is nothing to update.
        if (!data.m_128441_(KEY)) return;
        NonNullList<ItemStack> items = load(radiator);
        boolean changed = false;
        for (int slot = COOK; slot < BOTTLE; slot++) {
            ItemStack item = items.get(slot);
            int progress = data.m_128451_(PROGRESS + slot);
            // Progress survives while the radiator is idle or cooling, so cooking resumes later.
            // It is cleared only once the slot is empty.
            if (!item.m_41619_() && working && !cooling) {
                Optional<CampfireCookingRecipe> recipe = level.m_7465_().m_44015_(RecipeType.f_44111_, new SimpleContainer(item), level);
                if (recipe.isEmpty()) {
                    // Freezable food with no campfire recipe is warmed two steps per call while
                    // its temperature is below 35. Its progress is left alone.
                    if (FoodFrost.freezable(item) &&
                            FoodFrost.temperature(item) < 35.0) {
                        FoodFrost.warmStep(item);
                        FoodFrost.warmStep(item);
                        changed = true;
                    }
                    continue;
                }
                // Each call adds 40 to progress. When progress reaches the recipe's m_43753_
                // value, the result replaces the item and progress restarts; a value of 600
                // finishes on the 15th call.
                progress += 40;
                if (progress >= recipe.get().m_43753_()) { items.set(slot, recipe.get().m_8043_(level.m_9598_()).m_41777_()); progress = 0; }
                data.m_128405_(PROGRESS + slot, progress); changed = true;
            } else if (progress != 0 && item.m_41619_()) { data.m_128473_(PROGRESS + slot); changed = true; }
        }
        for (int slot = BOTTLE; slot < SIZE; slot++) {
            ItemStack water = items.get(slot);
            if (bottle(water) && working) {
                double cap = FireplaceBlockEntity.skinCap(water);
                double temperature = water.m_41784_().m_128459_("Temperature");
                // Temperature moves 4 toward -cap when cooling or +cap when heating, then stops.
                // With cap 50, a skin at 48 that is heating goes to 50 and then causes no further
                // change or save.
                double next = cooling ? Math.max(-cap, temperature - 4) : Math.min(cap, temperature + 4);
                if (next != temperature) { water.m_41784_().m_128347_("Temperature", next); changed = true; }
            }
        }
        if (changed) save(radiator, items);
    }
    static void drop(Level level, HeatEntity radiator) {
        for (ItemStack item : load(radiator))
            if (!item.m_41619_()) Containers.m_18992_(level, radiator.m_58899_().m_123341_()+.5, radiator.m_58899_().m_123342_()+.5, radiator.m_58899_().m_123343_()+.5, item);
        // Removing KEY after the drop stops tick from touching these slots and keeps them from
        // being dropped twice.
        radiator.getPersistentData().m_128473_(KEY);
    }
    /**
     * Each call reloads the slots from persistent data, and any call that changes them saves the
     * whole list back.
     */
    static final class View implements Container {
        final HeatEntity entity;
        View(HeatEntity entity) { this.entity = entity; }
        public int m_6643_() { return SIZE; }
        public boolean m_7983_() { return load(entity).stream().allMatch(ItemStack::m_41619_); }
        public ItemStack m_8020_(int slot) { return load(entity).get(slot); }
        public ItemStack m_7407_(int slot, int count) {
            NonNullList<ItemStack> items = load(entity);
            ItemStack moved = ContainerHelper.m_18969_(items, slot, count);
            // Progress is reset only when something is actually taken from a food slot, so a new
            // item never inherits old cook progress.
            if (!moved.m_41619_()) { if (slot < BOTTLE) entity.getPersistentData().m_128473_(PROGRESS + slot); save(entity, items); }
            return moved;
        }
        public ItemStack m_8016_(int slot) {
            NonNullList<ItemStack> items = load(entity);
            ItemStack taken = items.get(slot);
            items.set(slot, ItemStack.f_41583_);
            save(entity, items);
            return taken;
        }
        public void m_6836_(int slot, ItemStack item) {
            NonNullList<ItemStack> items = load(entity);
            items.set(slot, item);
            if (slot < BOTTLE) entity.getPersistentData().m_128473_(PROGRESS + slot);
            save(entity, items);
        }
        public int m_6893_() { return 1; }
        public void m_6596_() { entity.m_6596_(); }
        public boolean m_6542_(Player player) { return !entity.m_58901_(); }
        /**
         * Clearing saves an empty list rather than removing KEY. tick then still runs and removes
         * any leftover progress keys.
         */
        public void m_6211_() { save(entity, NonNullList.m_122780_(SIZE, ItemStack.f_41583_)); }
    }
}
