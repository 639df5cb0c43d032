// Stand-in for Minecraft's net.minecraft.world.entity.animal.goat.Goat: only what the mod calls.
package net.minecraft.world.entity.animal.goat;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Goat extends PathfinderMob {
    public boolean baby;

    public Goat(EntityType<? extends Goat> type, Level level) { super(type, level); }

    @Override
    public boolean m_6162_() { return baby; }
}
