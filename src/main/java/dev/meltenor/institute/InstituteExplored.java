/*
 * Keeps a per-level set of explored institute entrances, each stored as a packed block position.
 * get loads the data from the level's saved-data store under a fixed name or creates it empty.
 * load and the save method move the set to and from a long array under Entrances. mark flags the
 * data as changed only when the position is new.
 */
package dev.meltenor.institute;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/** Which institute entrances have been explored, by block-pos long. */
public class InstituteExplored extends SavedData {
    private static final String NAME = "meltenor_institutes_explored";
    /**
     * The set ignores duplicates, so marking the same entrance twice stores it once; the saved
     * array order follows the set and is not fixed.
     */
    private final Set<Long> explored = new HashSet<>();

    public static InstituteExplored get(ServerLevel level) {
        return level.m_8895_().m_164861_(InstituteExplored::load, InstituteExplored::new, NAME);
    }

    static InstituteExplored load(CompoundTag tag) {
        InstituteExplored data = new InstituteExplored();
        for (long posLong : tag.m_128467_("Entrances")) data.explored.add(posLong);
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128365_("Entrances", new LongArrayTag(explored.stream().mapToLong(Long::longValue).toArray()));
        return tag;
    }

    public boolean isExplored(long posLong) {
        return explored.contains(posLong);
    }

    public void mark(long posLong) {
        if (explored.add(posLong)) m_77762_();
    }
}
