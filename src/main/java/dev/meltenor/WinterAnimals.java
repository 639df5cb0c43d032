/*
 * Registers an extra spawn-placement check for four animal entity types on the mod bus. The check
 * is combined with the existing rule by OR, so these animals may also spawn where snow covers
 * suitable ground.
 */
package dev.meltenor;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/** Lets some animals also spawn on snow. */
@Mod.EventBusSubscriber(modid = "meltenor", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class WinterAnimals {

    @SubscribeEvent
    public static void placement(SpawnPlacementRegisterEvent event) {
        add(event, EntityType.f_20557_);
        add(event, EntityType.f_20520_);
        add(event, EntityType.f_20510_);
        add(event, EntityType.f_20555_);
    }

    /** A vanilla snow block or the snow block of Snow! Real Magic. */
    private static boolean isSnow(BlockState state) {
        return state.m_60713_(Blocks.f_50125_)
                || new ResourceLocation("snowrealmagic", "snow").equals(
                        ForgeRegistries.BLOCKS.getKey(state.m_60734_()));
    }

    private static <T extends Mob> void add(SpawnPlacementRegisterEvent event, EntityType<T> type) {
        // Requires snow either under the spawn position or occupying it.
        event.register(type, (entityType, level, reason, pos, random) -> {
            BlockState below = level.m_8055_(pos.m_7495_());
            BlockState occupied = level.m_8055_(pos);
            boolean snowFooting = isSnow(below) || isSnow(occupied);
            if (!snowFooting) return false;
            // the ground under the snow must be a normal animal spawn block
            BlockPos source = isSnow(below) ? pos.m_6625_(2) : pos.m_7495_();
            // With snow below, the ground checked is two blocks down, under the snow; with snow at
            // the position itself, it is the block directly below. That ground must carry the
            // block tag checked here, and the level's brightness query at the position with
            // argument 0 must exceed 8.
            return level.m_8055_(source).m_204336_(BlockTags.f_184228_)
                    && level.m_45524_(pos, 0) > 8;
        }, SpawnPlacementRegisterEvent.Operation.OR);
    }

}
