/*
 * Copies a boolean kept in the tube block entity's Forge persistent data into its saved tag and
 * its client update tag, and reads it back from a loaded tag. At runtime the flag lives only in
 * the persistent data; the three hooks just carry it across.
 */
package dev.meltenor.mixin;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** 把管道的"WinterInsulated"标记随方块实体一起存档、读档，并写进同步给客户端的更新标签。 */
@Mixin(targets = "tc4revival.content.EssentiaTubeBlockEntity", remap = false)
public abstract class TubeCoatingDataMixin {

    /**
     * Running at the tail appends the flag after the fields the original method wrote.
     */
    @Inject(method = {"saveAdditional", "m_183515_"}, at = @At("TAIL"), remap = false)
    private void winter$save(CompoundTag tag, CallbackInfo ci) {
        // An absent flag reads as false, so every save writes the key explicitly.
        tag.m_128379_("WinterInsulated",
                ((BlockEntity) (Object) this)
                        .getPersistentData().m_128471_("WinterInsulated"));
    }

    @Inject(method = {"load", "m_142466_"}, at = @At("TAIL"), remap = false)
    private void winter$load(CompoundTag tag, CallbackInfo ci) {
        // The key check keeps a tag without the flag from resetting the current value to false.
        if (tag.m_128441_("WinterInsulated")) {
            ((BlockEntity) (Object) this)
                    .getPersistentData().m_128379_("WinterInsulated",
                            tag.m_128471_("WinterInsulated"));
        }
    }

    @Inject(method = {"getUpdateTag", "m_5995_"}, at = @At("RETURN"), remap = false)
    private void winter$sync(CallbackInfoReturnable<CompoundTag> cir) {
        // The flag is added to the tag the original method returned, so clients receive it with
        // the rest of the update data.
        cir.getReturnValue().m_128379_("WinterInsulated",
                ((BlockEntity) (Object) this)
                        .getPersistentData().m_128471_("WinterInsulated"));
    }
}
