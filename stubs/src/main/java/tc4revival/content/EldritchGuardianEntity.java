// Stand-in for the host mod's tc4revival.content.EldritchGuardianEntity: a hostile mob.
package tc4revival.content;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class EldritchGuardianEntity extends Monster {
    public EldritchGuardianEntity(EntityType<? extends EldritchGuardianEntity> type, Level level) { super(type, level); }
}
