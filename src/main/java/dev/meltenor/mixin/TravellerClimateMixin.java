/*
 * Halves the boots' speed bonuses unless the worn stack carries the tag. During an armor tick, the
 * stack is held in a thread-local between the head and return hooks, so the argument modifier on
 * the player's m_19920_ call can read it. Air speed has no stack parameter, so it is adjusted from
 * the returned value after checking the feet slot.
 */
package dev.meltenor.mixin;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import tc4revival.content.TravellerBootsItem;

/** 旅者鞋没有「WinterStride」标签时，地面移速加成与空中移速加成都减半；带标签则保持原样。 */
@Mixin(targets = "tc4revival.content.TravellerBootsItem", remap = false)
public abstract class TravellerClimateMixin {

    /**
     * Kept per thread so concurrent ticks can't see each other's stack; it is null outside an
     * armor tick.
     */
    @Unique
    private static final ThreadLocal<ItemStack> meltenor$boots = new ThreadLocal<>();

    @Inject(method = "onArmorTick", at = @At("HEAD"), remap = false)
    private void meltenor$start(ItemStack stack, Level world, Player player, CallbackInfo ci) {
        meltenor$boots.set(stack);
    }

    @Inject(method = "onArmorTick", at = @At("RETURN"), remap = false)
    private void meltenor$end(ItemStack stack, Level world, Player player, CallbackInfo ci) {
        // Cleared on return, so no stack stays referenced by the thread between ticks.
        meltenor$boots.remove();
    }

    /**
     * Index 0 is the float speed argument, and every matching call inside onArmorTick is modified.
     */
    @ModifyArg(method = "onArmorTick",
               at = @At(value = "INVOKE",
                        target = "Lnet/minecraft/world/entity/player/Player;"
                                + "m_19920_(FLnet/minecraft/world/phys/Vec3;)V"), index = 0,
               remap = false)
    private float meltenor$speed(float delta) {
        ItemStack boots = meltenor$boots.get();
        // A missing stack also halves the speed, so the bonus survives only when the tag is
        // present and true; e.g. 0.1 becomes 0.05.
        if (boots == null || !boots.m_41782_() || !boots.m_41783_().m_128471_("WinterStride")) {
            delta *= 0.5f;
        }
        return delta;
    }

    @Inject(method = "airSpeed", at = @At("RETURN"), cancellable = true, remap = false)
    private static void meltenor$air(float strafe, Player player,
                                        CallbackInfoReturnable<Float> cir) {
        ItemStack boots = player.m_6844_(EquipmentSlot.FEET);
        // The item class is checked here because, unlike onArmorTick, this hook isn't limited to
        // boots stacks.
        if (boots.m_41720_() instanceof TravellerBootsItem
                && (!boots.m_41782_() || !boots.m_41783_().m_128471_("WinterStride"))) {
            // Only the bonus above the incoming strafe is halved: with strafe 0.02 and a result of
            // 0.06, the value returned is 0.04.
            cir.setReturnValue(strafe + (cir.getReturnValue() - strafe) * 0.5f);
        }
    }
}
