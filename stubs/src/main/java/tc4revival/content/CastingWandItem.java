// Stand-in for the host mod's tc4revival.content.CastingWandItem: a wand keeping vis per aspect on its stack.
package tc4revival.content;

import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import tc4revival.aspect.Aspect;

public class CastingWandItem extends Item {
    public static final int DEFAULT_CAPACITY = 25000;
    public CastingWandItem() { super(new Properties().m_41487_(1)); }
    private static CompoundTag visTag(ItemStack stack) { return stack.m_41784_().m_128469_("Vis"); }
    public int capacity(ItemStack stack) { return stack.m_41782_() && stack.m_41783_().m_128441_("Capacity") ? stack.m_41783_().m_128451_("Capacity") : DEFAULT_CAPACITY; }
    public boolean rechargeable(ItemStack stack) { return capacity(stack) > 0; }
    public int vis(ItemStack stack, Aspect aspect) { return stack.m_41782_() ? stack.m_41783_().m_128469_("Vis").m_128451_(aspect.tag()) : 0; }
    private void setVis(ItemStack stack, Aspect aspect, int amount) { CompoundTag vis = visTag(stack); vis.m_128405_(aspect.tag(), amount); stack.m_41784_().m_128365_("Vis", vis); }
    public int receiveVis(ItemStack stack, Aspect aspect, int amount, boolean simulate) {
        int accepted = Math.max(0, Math.min(amount, capacity(stack) - vis(stack, aspect)));
        if (!simulate && accepted > 0) setVis(stack, aspect, vis(stack, aspect) + accepted);
        return accepted;
    }
    public boolean consumeForPlayer(ItemStack stack, Player player, Map<Aspect, Integer> costs, boolean crafting, boolean silent, boolean commit) {
        for (Map.Entry<Aspect, Integer> e : costs.entrySet()) if (vis(stack, e.getKey()) < e.getValue()) return false;
        if (commit) costs.forEach((a, n) -> setVis(stack, a, vis(stack, a) - n));
        return true;
    }
    public int focusUpgrade(ItemStack stack, FocusUpgrade upgrade) {
        ItemStack focus = WandFocusItem.attached(stack);
        return focus.m_41782_() ? focus.m_41783_().m_128469_("Upgrades").m_128451_(upgrade.name()) : 0;
    }
    public float focusPotency(ItemStack stack, Player player) { return 1F + focusUpgrade(stack, FocusUpgrade.POTENCY); }
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) { return InteractionResult.PASS; }
    @Override public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack wand = player.m_21120_(hand);
        if (WandFocusItem.attached(wand).m_41720_() instanceof WandFocusItem focus && player.m_19907_(5, 0, false) instanceof BlockHitResult hit)
            return focus.cast(wand, level, player, hand, hit);
        return super.m_7203_(level, player, hand);
    }
}
