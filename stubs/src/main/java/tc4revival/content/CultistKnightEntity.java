// Stand-in for the host mod's tc4revival.content.CultistKnightEntity: a hostile mob.
package tc4revival.content;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class CultistKnightEntity extends Monster {
    public CultistKnightEntity(EntityType<? extends CultistKnightEntity> type, Level level) { super(type, level); }
}
