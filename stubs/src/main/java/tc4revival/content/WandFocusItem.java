// Stand-in for the host mod's tc4revival.content.WandFocusItem: a focus attached to a casting wand, kept on the wand's tag.
package tc4revival.content;

import java.util.List;
import java.util.Map;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import tc4revival.aspect.Aspect;

public class WandFocusItem extends Item {
    public WandFocusItem() { super(new Properties().m_41487_(1)); }
    public int color(ItemStack wandStack) { return 0xFFFFFF; }
    public String sortingPrefix() { return ""; }
    public int cooldownMillis(ItemStack wandStack) { return 0; }
    public Map<Aspect, Integer> costs(ItemStack wandStack) { return Map.of(); }
    public List<FocusUpgrade> upgradesForRank(ItemStack wandStack, int rank) { return List.of(); }
    public InteractionResultHolder<ItemStack> cast(ItemStack wand, Level level, Player player, InteractionHand hand, BlockHitResult hit) { return InteractionResultHolder.m_19098_(wand); }
    public static ItemStack attached(ItemStack wand) { return wand.m_41782_() && wand.m_41783_().m_128441_("Focus") ? ItemStack.m_41712_(wand.m_41783_().m_128469_("Focus")) : ItemStack.f_41583_; }
    public static void attach(ItemStack wand, ItemStack focus) { wand.m_41784_().m_128365_("Focus", focus.m_41739_(new net.minecraft.nbt.CompoundTag())); }
}
