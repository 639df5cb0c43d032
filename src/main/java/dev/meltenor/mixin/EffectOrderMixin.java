package dev.meltenor.mixin;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.registries.ForgeRegistries;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Deterministic effect ordering: meltenor effects sort after all others and
// among themselves by registry id; other pairs keep the vanilla comparison.
@Mixin(MobEffectInstance.class)
public abstract class EffectOrderMixin {
    @Inject(method = "compareTo(Lnet/minecraft/world/effect/MobEffectInstance;)I",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void meltenor$stableOrder(MobEffectInstance other, CallbackInfoReturnable<Integer> cir) {
        MobEffectInstance self = (MobEffectInstance) (Object) this;
        ResourceLocation a = ForgeRegistries.MOB_EFFECTS.getKey(self.m_19544_());
        ResourceLocation b = ForgeRegistries.MOB_EFFECTS.getKey(other.m_19544_());
        // An effect without a registry key counts as not meltenor.
        boolean aMeltenor = a != null && a.m_135827_().equals("meltenor");
        boolean bMeltenor = b != null && b.m_135827_().equals("meltenor");
        // Ids compare as whole strings, so namespace and then path; equal ids give 0. When neither
        // is meltenor, nothing is set and vanilla compares.
        if (aMeltenor && bMeltenor) cir.setReturnValue(a.toString().compareTo(b.toString()));
        else if (aMeltenor) cir.setReturnValue(1);
        else if (bMeltenor) cir.setReturnValue(-1);
    }
}
