// Stand-in for the host mod's tc4revival.content.TravellerBootsItem: boots whose tick and air speed the add-on adjusts.
package tc4revival.content;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class TravellerBootsItem extends Item {
    public TravellerBootsItem() { super(new Properties().m_41487_(1)); }
    /** Each armour tick pushes the wearer forward. */
    public void onArmorTick(ItemStack stack, Level world, Player player) { player.m_19920_(0.1f, new Vec3(0, 0, 1)); }
    /** The wearer's air speed: three times the strafe. */
    public static float airSpeed(float strafe, Player player) { return strafe * 3; }
}
