/*
 * Holds an entity id for its DormantSpawnBlock. Once the wake check passes, it turns the block
 * into Blocks.f_50016_ and spawns that entity at the block's base. The block's ticker calls
 * serverTick on every server tick, but only every twentieth call does any work. setEntity sets the
 * id, and only the id is saved, under the "Entity" key; the tick counter is not.
 */
package dev.meltenor.institute;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class DormantSpawnBlockEntity extends BlockEntity {
    /**
     * This is the range passed to the wake lookup, which is centred on the middle of the block.
     */
    private static final double WAKE_RANGE = 14;
    private String entityId = "";
    /**
     * The counter is not saved, so it starts at 0 after each load and the first check comes on the
     * twentieth tick.
     */
    private int clock;

    public DormantSpawnBlockEntity(BlockPos pos, BlockState state) {
        super(Institute.SPAWN_ENTITY, pos, state);
    }

    public void setEntity(String id) {
        // Any string is accepted, including an empty one. serverTick later removes the block
        // without spawning if the id is empty or the registry lookup gives null.
        entityId = id;
        m_6596_();
    }

    static void serverTick(Level level, BlockPos pos, BlockState state,
                           DormantSpawnBlockEntity spawner) {
        // The clock is incremented before the modulo, so work happens on calls 20, 40 and so on. A
        // level that is not a ServerLevel exits after the increment.
        if (++spawner.clock % 20 != 0 || !(level instanceof ServerLevel serverLevel)) return;
        // The lookup is centred on pos plus 0.5 on each axis; a null result means no wake, and the
        // tick ends here.
        if (serverLevel.m_5788_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                WAKE_RANGE, EntitySelector.f_20408_) == null) return;
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(
                ResourceLocation.m_135820_(spawner.entityId));
        // The block is replaced before the id checks, so a woken spawner removes itself even when
        // nothing can be spawned.
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        if (type == null || spawner.entityId.isEmpty()) return;
        Entity spawned = type.m_20615_(serverLevel);
        // If m_20615_ gives null, the block is already gone and nothing spawns.
        if (spawned == null) return;
        // The entity is centred on x and z but sits at the block's bottom y. Its yaw is a value
        // from the level's f_46441_ scaled by 360, and its pitch is 0.
        spawned.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5,
                serverLevel.f_46441_.m_188501_() * 360, 0);
        // Only Mob instances get m_6518_ with MobSpawnType.STRUCTURE followed by m_21530_; other
        // entities are added as they are.
        if (spawned instanceof Mob mob) {
            mob.m_6518_(serverLevel, serverLevel.m_6436_(pos),
                    MobSpawnType.STRUCTURE, null, null);
            mob.m_21530_();
        }
        serverLevel.m_47205_(spawned);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // This reads back the key written in m_183515_, so the two methods must use the same name.
        entityId = tag.m_128461_("Entity");
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128359_("Entity", entityId);
    }
}
