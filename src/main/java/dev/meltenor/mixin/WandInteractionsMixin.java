package dev.meltenor.mixin;

import dev.meltenor.WandInteractions;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Gives WandInteractions the first say when the casting wand is used on a block; any result other than PASS
 *  replaces the wand's own handling. */
@Mixin(targets = "tc4revival.content.CastingWandItem", remap = false)
public abstract class WandInteractionsMixin {

    /**
     * Runs at HEAD, so the wand's own onItemUseFirst is skipped whenever WandInteractions claims
     * the use.
     */
    @Inject(method = "onItemUseFirst", at = @At("HEAD"), cancellable = true, remap = false)
    private void meltenor$beforeNativeUse(ItemStack stack, UseOnContext context,
                                             CallbackInfoReturnable<InteractionResult> cir) {
        InteractionResult result = WandInteractions.first(stack, context);
        // PASS lets the wand handle the use as usual. Any other result, FAIL included, is returned
        // as it stands.
        if (result != InteractionResult.PASS) cir.setReturnValue(result);
    }
}
