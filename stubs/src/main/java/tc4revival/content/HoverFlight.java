// Stand-in for the host mod's tc4revival.content.HoverFlight: whether a player wears a harness.
package tc4revival.content;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;

public final class HoverFlight {
    private HoverFlight() {}
    public static boolean equipped(Player player) { return player.m_6844_(EquipmentSlot.CHEST).m_41720_() instanceof HoverHarnessItem; }
}
