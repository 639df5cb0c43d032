package dev.meltenor.mixin;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.Redirect;

import thaumcraft.api.ThaumcraftApiHelper;

/**
 * In WinterNetwork, the climate research check is answered by climate-infused
 * equipment instead, and the matching hint text is replaced.
 */
@Mixin(targets = "dev.meltenor.WinterNetwork")
public abstract class HarnessClimateMixin {

    /**
     * Only research checks for exactly this key are redirected.
     */
    private static final String CLIMATE_GATE = "WT_CLIMATE";

    /**
     * With method "*" and require = 0, every matching call in WinterNetwork is redirected, and the
     * mixin loads without error if there are none.
     */
    @Redirect(method = "*", remap = false, require = 0,
            at = @At(value = "INVOKE",
                     target = "Lthaumcraft/api/ThaumcraftApiHelper;isResearchComplete"
                            + "(Lnet/minecraft/server/level/ServerPlayer;Ljava/lang/String;)Z"))
    private static boolean meltenor$infused(ServerPlayer player, String research) {
        // Other research checks pass through unchanged.
        if (!CLIMATE_GATE.equals(research)) return ThaumcraftApiHelper.isResearchComplete(player, research);
        // The chest slot or either hand must hold an item tagged as climate-infused.
        return tagged(player.m_6844_(EquipmentSlot.CHEST))
                || tagged(player.m_21205_()) || tagged(player.m_21206_());
    }

    /**
     * Both guards must pass before the tag is read; the WinterClimate boolean then decides.
     */
    private static boolean tagged(ItemStack stack) {
        return !stack.m_41619_() && stack.m_41782_() && stack.m_41783_().m_128471_("WinterClimate");
    }

    /**
     * The constant must equal the original text exactly; with require = 0 a mismatch leaves the
     * old hint in place without any error.
     */
    @ModifyConstant(method = "*", remap = false, require = 0,
            constant = @Constant(stringValue = "需先完成源质调温研究"))
    private static String meltenor$hint(String orig) {
        return "这条缰绳还没有注魔加装调温回路";
    }
}
