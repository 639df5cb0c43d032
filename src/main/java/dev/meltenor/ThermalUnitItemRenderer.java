package dev.meltenor;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Item rendering for the ancient thermal unit: a dedicated pearl view in GUIs, the full
 * orb everywhere else.
 */
public final class ThermalUnitItemRenderer extends BlockEntityWithoutLevelRenderer {
    /** Size of the pearl drawn in GUI slots. */
    static final float GUI_SIZE = 0.5f;

    /**
     * A single shared instance is created on the first get() call. get() takes no lock.
     */
    private static ThermalUnitItemRenderer instance;

    public static ThermalUnitItemRenderer get() {
        if (instance == null) instance = new ThermalUnitItemRenderer();
        return instance;
    }

    private ThermalUnitItemRenderer() {
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx, PoseStack pose,
                          MultiBufferSource bufs, int light, int overlay) {
        Minecraft mc = Minecraft.m_91087_();
        // With no level loaded the first term is 0, so only m_91296_() drives the animation time.
        float animTicks = (mc.f_91073_ == null ? 0L : mc.f_91073_.m_46467_()) + mc.m_91296_();

        if (ctx == ItemDisplayContext.GUI) {
            // Centre in the slot and draw the GUI pearl.
            pose.m_85836_();
            pose.m_85837_(0.5, 0.5, 0.5);
            ThermalOrb.drawPearlGui(pose, bufs, animTicks, GUI_SIZE, 0x07E4C0DEL);
            pose.m_85849_();
        } else {
            // Every other display context draws the full orb, centred.
            pose.m_85836_();
            pose.m_85837_(0.5, 0.5, 0.5);
            // Outside GUIs the orb is drawn at 0.9, against GUI_SIZE 0.5 for the slot pearl.
            ThermalOrb.draw(pose, bufs, animTicks, 0.9f, false);
            pose.m_85849_();
        }
    }
}
