// Stand-in for the host mod's other hostile mobs (cleric, taintacle, spore): a plain monster.
package tc4revival.content;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class TCMonster extends Monster {
    public TCMonster(EntityType<? extends TCMonster> type, Level level) { super(type, level); }
}
