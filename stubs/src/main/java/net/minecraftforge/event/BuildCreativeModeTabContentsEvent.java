// Stand-in for Forge's net.minecraftforge.event.BuildCreativeModeTabContentsEvent: collects the tab's entries.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.Event;

/**
 * Entries here are a plain list, where Forge keeps a linked map from each stack to its tab
 * visibility.
 */
public class BuildCreativeModeTabContentsEvent extends Event implements CreativeModeTab.Output {
    private final ResourceKey<CreativeModeTab> tabKey;
    private final List<ItemStack> entries = new ArrayList<>() {
        @Override public int indexOf(Object o) {
            for (int i = 0; i < size(); i++) if (o instanceof ItemStack s && ItemStack.m_150942_(get(i), s)) return i;
            return -1;
        }
        @Override public boolean contains(Object o) { return indexOf(o) >= 0; }
        @Override public boolean remove(Object o) { int i = indexOf(o); if (i < 0) return false; remove(i); return true; }
    };
    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey) { this.tabKey = tabKey; }
    public ResourceKey<CreativeModeTab> getTabKey() { return tabKey; }
    public List<ItemStack> getEntries() { return entries; }
    @Override public void m_246342_(ItemStack stack) { if (!stack.m_41619_() && !entries.contains(stack)) entries.add(stack); }
    @Override public void m_246326_(ItemLike item) { m_246342_(new ItemStack(item)); }
    public void accept(Supplier<? extends ItemLike> item) { m_246326_(item.get()); }
}
