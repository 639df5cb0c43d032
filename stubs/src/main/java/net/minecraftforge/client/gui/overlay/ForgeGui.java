// Stand-in for Forge's net.minecraftforge.client.gui.overlay.ForgeGui: only what the mod calls.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.Minecraft;

/**
 * Unlike Forge's ForgeGui, this class does not extend Gui.
 */
public class ForgeGui {
    public int leftHeight = 39, rightHeight = 39;
    private final Minecraft minecraft;
    public ForgeGui(Minecraft minecraft) { this.minecraft = minecraft; }
    public boolean shouldDrawSurvivalElements() { return minecraft.f_91072_.canHurtPlayer(); }
}
