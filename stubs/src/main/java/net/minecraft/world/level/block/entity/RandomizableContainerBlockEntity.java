// Stand-in for Minecraft's net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity: only what the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public abstract class RandomizableContainerBlockEntity extends BlockEntity implements Container {
    protected final NonNullList<ItemStack> items;
    protected ResourceLocation lootTable;
    protected long lootTableSeed;
    protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int size) { super(type, pos, state); items = NonNullList.m_122780_(size, ItemStack.f_41583_); }
    public void m_59626_(ResourceLocation table, long seed) { lootTable = table; lootTableSeed = seed; }
    @Override public int m_6643_() { return items.size(); }
    @Override public boolean m_7983_() { for (ItemStack s : items) if (!s.m_41619_()) return false; return true; }
    /**
     * Slot reads never roll the stored loot table into the items here; Minecraft unpacks it on
     * first access, so a container loaded with a loot table stays empty.
     */
    @Override public ItemStack m_8020_(int slot) { return items.get(slot); }
    @Override public ItemStack m_7407_(int slot, int count) { ItemStack out = ContainerHelper.m_18969_(items, slot, count); if (!out.m_41619_()) m_6596_(); return out; }
    @Override public ItemStack m_8016_(int slot) { ItemStack out = items.get(slot); items.set(slot, ItemStack.f_41583_); return out; }
    /**
     * No clamping to the max stack size, unlike Minecraft.
     */
    @Override public void m_6836_(int slot, ItemStack stack) { items.set(slot, stack); m_6596_(); }
    @Override public boolean m_6542_(Player player) { return !m_58901_(); }
    @Override public void m_6211_() { for (int i = 0; i < items.size(); i++) items.set(i, ItemStack.f_41583_); }
    @Override public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        m_6211_();
        if (tag.m_128441_("LootTable")) { lootTable = new ResourceLocation(tag.m_128461_("LootTable")); lootTableSeed = tag.m_128454_("LootTableSeed"); }
        else ContainerHelper.m_18980_(tag, items);
    }
    @Override protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (lootTable != null) { tag.m_128359_("LootTable", lootTable.toString()); if (lootTableSeed != 0) tag.m_128356_("LootTableSeed", lootTableSeed); }
        else ContainerHelper.m_18976_(tag, items, true);
    }
}
