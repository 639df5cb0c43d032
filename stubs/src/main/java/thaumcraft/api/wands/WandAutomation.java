// Stand-in for the host mod's thaumcraft.api.wands.WandAutomation: whether a wand may act for this user.
package thaumcraft.api.wands;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import tc4revival.content.CastingWandItem;

public final class WandAutomation {
    private WandAutomation() {}
    public static boolean allowed(ItemStack wand, Player player) { return player != null && wand.m_41720_() instanceof CastingWandItem; }
}
