/*
 * Each injection runs at HEAD and asks meltenor$kind first. A nonzero kind cancels the original
 * method and returns LiningInfusion's answer instead, while a kind of 0 lets the recipe's own code
 * run. The kind is recomputed from the recipe id on every call, and nothing is cached. Kind 1 is
 * forwarded as true, and any other nonzero kind is forwarded as false. The craft overloads drop
 * their Level argument, so plan and planForCraft give identical results for lining recipes.
 */
package dev.meltenor.mixin;

import dev.meltenor.LiningInfusion;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import tc4revival.content.InfusionRecipe;

/**
 * Hands matching and planning of lining infusion recipes over to {@link LiningInfusion};
 * other infusion recipes are left alone.
 */
@Mixin(targets = "tc4revival.content.InfusionRecipe", remap = false)
public abstract class LiningInfusionMixin {

    /** Nonzero for lining recipes (kind 1 is passed on as {@code true}); 0 otherwise or on any failure. */
    private int meltenor$kind() {
        // Any Throwable raised by the cast or by LiningInfusion.kind counts as kind 0, so a failed
        // lookup falls back to the recipe's original behaviour.
        try {
            // The cast through Object is needed because the mixin class is not a Recipe at compile
            // time, while at runtime this is the InfusionRecipe instance.
            return LiningInfusion.kind(((Recipe<?>) (Object) this).m_6423_());
        } catch (Throwable t) {
            return 0;
        }
    }

    @Inject(method = "matches(Ltc4revival/content/InfusionRecipe$Input;Lnet/minecraft/world/level/Level;)Z",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void meltenor$matches(InfusionRecipe.Input input, Level level,
                                     CallbackInfoReturnable<Boolean> cir) {
        // The kind is kept in a local so it is computed once per call. For example, a kind of 2
        // leads to LiningInfusion.matches(input, false).
        int kind = meltenor$kind();
        if (kind != 0) cir.setReturnValue(LiningInfusion.matches(input, kind == 1));
    }

    @Inject(method = "acceptsCenter(Lnet/minecraft/world/item/ItemStack;)Z",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void meltenor$center(ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        // Any nonzero kind leads to the same center test, since acceptsCenter is given only the
        // stack.
        if (meltenor$kind() != 0) cir.setReturnValue(LiningInfusion.acceptsCenter(stack));
    }

    @Inject(method = "plan(Ltc4revival/content/InfusionRecipe$Input;)Ltc4revival/content/InfusionRecipe$Plan;",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void meltenor$planInput(InfusionRecipe.Input input, CallbackInfoReturnable<InfusionRecipe.Plan> cir) {
        int kind = meltenor$kind();
        // This is the same routing that matches uses, with the value of kind == 1 forwarded.
        if (kind != 0) cir.setReturnValue(LiningInfusion.plan(input, kind == 1));
    }

    @Inject(method = "planForCraft(Ltc4revival/content/InfusionRecipe$Input;Lnet/minecraft/world/level/Level;)Ltc4revival/content/InfusionRecipe$Plan;",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void meltenor$planCraft(InfusionRecipe.Input input, Level level,
                                       CallbackInfoReturnable<InfusionRecipe.Plan> cir) {
        int kind = meltenor$kind();
        // The level argument is not forwarded, so a lining recipe plans the same way here as
        // through plan(Input).
        if (kind != 0) cir.setReturnValue(LiningInfusion.plan(input, kind == 1));
    }

    // The same routing for the overloads that plan from the center stack alone.
    @Inject(method = "plan(Lnet/minecraft/world/item/ItemStack;)Ltc4revival/content/InfusionRecipe$Plan;",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void meltenor$planCenter(ItemStack stack, CallbackInfoReturnable<InfusionRecipe.Plan> cir) {
        int kind = meltenor$kind();
        // Both center-stack overloads pass a fixed trailing argument of 1.
        if (kind != 0) cir.setReturnValue(LiningInfusion.plan(stack, kind == 1, 1));
    }

    @Inject(method = "planForCraft(Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/level/Level;)Ltc4revival/content/InfusionRecipe$Plan;",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void meltenor$planCenterCraft(ItemStack stack, Level level,
                                             CallbackInfoReturnable<InfusionRecipe.Plan> cir) {
        int kind = meltenor$kind();
        // As with the other craft overload, the level is not used for lining recipes.
        if (kind != 0) cir.setReturnValue(LiningInfusion.plan(stack, kind == 1, 1));
    }
}
