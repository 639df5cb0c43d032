/*
 * Decides on the server whether crop growth and bone meal take effect, from the outside
 * temperature at the block and a per-block temperature band. Both handlers use range() to pick the
 * band and temperature() to read the heat. A block with no band is never touched, and a random
 * roll still lets some out-of-band blocks through.
 */
package dev.meltenor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.BambooStalkBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CactusBlock;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.PitcherCropBlock;
import net.minecraft.world.level.block.StemBlock;
import net.minecraft.world.level.block.SugarCaneBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.player.BonemealEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Crops respond to the temperature: outside their band they mostly stop
 *  growing and bone meal is mostly wasted on them. */
@Mod.EventBusSubscriber(modid = "meltenor")
public final class CropClimate {
    /**
     * Block tag that adds further blocks to the field band; it is checked last in range(), so a
     * tagged cocoa or nether wart block keeps its own band.
     */
    private static final TagKey<Block> CROPS = TagKey.m_203882_(Registries.f_256747_,
            new ResourceLocation("meltenor", "temperature_sensitive_crops"));

    /**
     * Inclusive band in whole degrees: FIELD allows exactly 8 and 32, but 32.5 or 7.9 fail.
     */
    record Range(int minimum, int maximum) {
        boolean allows(double temperature) { return temperature >= minimum && temperature <= maximum; }
    }

    // Temperature bands: field crops, cocoa, and nether wart.
    private static final Range FIELD = new Range(8, 32);
    private static final Range COCOA = new Range(15, 38);
    private static final Range WART = new Range(20, 60);

    /**
     * Null means the block is not climate-bound, and both handlers then leave it alone.
     */
    static Range range(BlockState state) {
        Block block = state.m_60734_();
        if (block instanceof CocoaBlock) return COCOA;
        if (block instanceof NetherWartBlock) return WART;
        if (block instanceof CropBlock || block instanceof StemBlock
                || block instanceof PitcherCropBlock || block instanceof SugarCaneBlock
                || block instanceof CactusBlock || block instanceof BambooStalkBlock
                || block instanceof SweetBerryBushBlock || state.m_204336_(CROPS)) return FIELD;
        return null;
    }

    static double temperature(ServerLevel level, BlockPos pos) {
        return ClimateEquipment.outside(level, pos);
    }

    /**
     * The null and band checks short-circuit, so the roll is drawn only for blocks that are out of
     * their band; with a roll of ten, nine out-of-band growths in ten are denied.
     */
    public static boolean tooHotOrCold(ServerLevel level, BlockPos pos, BlockState state) {
        Range range = range(state);
        return range != null && !range.allows(temperature(level, pos))
                && level.f_46441_.m_188503_(10) != 0; // one growth in ten still gets through
    }

    /**
     * Lowest priority, so this runs after higher-priority listeners and its DENY is set after
     * theirs; client-side levels are skipped.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void growth(BlockEvent.CropGrowEvent.Pre event) {
        if (event.getLevel() instanceof ServerLevel level
                && tooHotOrCold(level, event.getPos(), event.getState())) {
            event.setResult(Event.Result.DENY);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void fertilize(BonemealEvent event) {
        if (event.getLevel() instanceof ServerLevel level) {
            // Same test as tooHotOrCold but with a roll of five: four out-of-band uses in five are
            // spent without growth.
            Range range = range(event.getBlock());
            if (range != null && !range.allows(temperature(level, event.getPos()))
                    && level.f_46441_.m_188503_(5) != 0) { // sometimes it works anyway (20% luck)
                event.setResult(Event.Result.ALLOW); // consumes the bone meal, grows nothing
            }
        }
    }
}
