// Stand-in for the host mod's tc4revival.content.HoverHarnessItem: the harness worn in the chest slot.
package tc4revival.content;

import net.minecraft.world.item.Item;

public class HoverHarnessItem extends Item {
    public HoverHarnessItem() { super(new Properties().m_41487_(1)); }
}
