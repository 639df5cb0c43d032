// Stand-in for Forge's net.minecraftforge.client.ForgeHooksClient: only what the mod calls.
package net.minecraftforge.client;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.HumanoidArm;

public class ForgeHooksClient {
    public static float getGuiFarPlane() { return 1000.0F + 10000.0F; }
    /**
     * Always returns false and posts no event; Forge posts RenderArmEvent and returns whether it
     * was cancelled.
     */
    public static boolean renderSpecificFirstPersonArm(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer player, HumanoidArm arm) { return false; }
}
