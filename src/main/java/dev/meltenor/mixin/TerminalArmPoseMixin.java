/*
 * Runs after the humanoid model finishes setting up its pose and blends the arm's three rotation
 * fields toward a fixed holding pose, using the terminal's current raise progress as the blend
 * factor. At progress 0 nothing changes; at 1 the arm sits exactly on the target angles.
 */
package dev.meltenor.mixin;

import dev.meltenor.TerminalScreen;
import dev.meltenor.TerminalSketch;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** 终端抬起时（不在素描渲染中、且只对本地玩家），按抬起进度把手臂插值到托举终端的姿势。只动渲染不动逻辑。 */
@Mixin(HumanoidModel.class)
public abstract class TerminalArmPoseMixin<T extends LivingEntity> {

    @Inject(method = {
            "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V",
            "m_6973_(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V"
    }, at = @At("TAIL"), remap = false, require = 0)
    private void meltenor$raiseWrist(T entity, float limbSwing, float limbSwingSpeed,
                                        float ageInTicks, float netHeadYaw, float headPitch, CallbackInfo ci) {
        float raise = TerminalScreen.raiseNow;
        // The entity is compared by identity with the client's local player, so other players'
        // models keep their normal pose; the sketch flag skips the pose while the terminal sketch
        // is drawing.
        if (raise <= 0f || TerminalSketch.rendering || entity != Minecraft.m_91087_().f_91074_) {
            return;
        }
        HumanoidModel<?> model = (HumanoidModel<?>) (Object) this;
        ModelPart arm = model.f_102812_;
        // Example: with raise 0.5, an arm rotation of 0 becomes -0.675, halfway to -1.35.
        arm.f_104203_ = Mth.m_14179_(raise, arm.f_104203_, -1.35f);
        arm.f_104204_ = Mth.m_14179_(raise, arm.f_104204_, 0.62f);
        arm.f_104205_ = Mth.m_14179_(raise, arm.f_104205_, 0.0f);
    }
}
