// Stand-in for Minecraft's net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity: only what the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.state.BlockState;

public abstract class AbstractFurnaceBlockEntity extends BlockEntity implements Container {
    protected final NonNullList<ItemStack> items = NonNullList.m_122780_(3, ItemStack.f_41583_);
    int f_58316_;
    int f_58317_;
    protected AbstractFurnaceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }
    /**
     * Only counts burn time down and flips the lit property when it runs out; Minecraft's static
     * tick also uses fuel and cooks.
     */
    public void serverTick(Level level, BlockPos pos, BlockState state) {
        boolean wasLit = f_58316_ > 0;
        if (wasLit) f_58316_--;
        if (wasLit != f_58316_ > 0 && state.m_61138_(AbstractFurnaceBlock.f_48684_)) { level.m_7731_(pos, state.m_61124_(AbstractFurnaceBlock.f_48684_, f_58316_ > 0), 3); m_6596_(); }
    }
    @Override public int m_6643_() { return items.size(); }
    @Override public boolean m_7983_() { for (ItemStack s : items) if (!s.m_41619_()) return false; return true; }
    @Override public ItemStack m_8020_(int slot) { return items.get(slot); }
    @Override public ItemStack m_7407_(int slot, int count) { return ContainerHelper.m_18969_(items, slot, count); }
    @Override public ItemStack m_8016_(int slot) { ItemStack out = items.get(slot); items.set(slot, ItemStack.f_41583_); return out; }
    @Override public void m_6836_(int slot, ItemStack stack) { items.set(slot, stack); }
    /**
     * Checks only removal; Minecraft also requires the player to be in range.
     */
    @Override public boolean m_6542_(Player player) { return !m_58901_(); }
    @Override public void m_6211_() { for (int i = 0; i < items.size(); i++) items.set(i, ItemStack.f_41583_); }
    @Override public void m_142466_(CompoundTag tag) { super.m_142466_(tag); m_6211_(); ContainerHelper.m_18980_(tag, items); f_58316_ = tag.m_128451_("BurnTime"); f_58317_ = tag.m_128451_("BurnDuration"); }
    @Override protected void m_183515_(CompoundTag tag) { super.m_183515_(tag); tag.m_128405_("BurnTime", f_58316_); tag.m_128405_("BurnDuration", f_58317_); ContainerHelper.m_18976_(tag, items, true); }
}
