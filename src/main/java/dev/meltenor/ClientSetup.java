/*
 * Client registrations on the mod event bus: the harness-heat key, particle providers, renderers
 * and extra models, tint handlers, the HUD overlay and Ponder hooks when that mod is loaded.
 * During client setup it assigns render layers and menu screens and registers a research page
 * type, meltenor:item. That page type is drawn by ItemPage, which shows a centred title, an
 * enlarged item and a description wrapped and scaled to fit the page.
 */
package dev.meltenor;

import com.google.gson.JsonObject;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.lwjgl.glfw.GLFW;

import thaumcraft.api.client.ResearchPageRenderers;

@Mod.EventBusSubscriber(modid = "meltenor", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ClientSetup {
    /**
     * Defaults to H; players can rebind it under the meltenor category.
     */
    static final KeyMapping HARNESS_HEAT = new KeyMapping("key.meltenor.harness_heat", GLFW.GLFW_KEY_H, "key.categories.meltenor");
    /**
     * Registering the mapping is what lets ClientHooks poll it each tick and lets players rebind
     * it.
     */
    @SubscribeEvent public static void keys(RegisterKeyMappingsEvent event) { event.register(HARNESS_HEAT); }

    /**
     * Each sprite set gets a provider that builds a BlizzardFlake from the spawn position, the
     * velocity and that set.
     */
    @SubscribeEvent public static void particles(RegisterParticleProvidersEvent event) { event.registerSpriteSet(MelteNor.BLIZZARD_FLAKE.get(), set -> (type, level, x, y, z, xd, yd, zd) -> new BlizzardFlake(level, x, y, z, xd, yd, zd, set)); }
    @SubscribeEvent public static void weatherRenderer(EntityRenderersEvent.RegisterRenderers event) { event.registerBlockEntityRenderer(WeatherResearch.ROTOR.get(), WeatherRotorRenderer::new); }
    /**
     * Both rotor models are registered as additional models, so they are baked and can be fetched
     * by WeatherRotorRenderer even if no block state refers to them.
     */
    @SubscribeEvent public static void weatherModels(ModelEvent.RegisterAdditional event) { event.register(WeatherRotorRenderer.MODEL); event.register(WeatherRotorRenderer.ARM_MODEL); }

    @SubscribeEvent public static void vegetationColors(RegisterColorHandlersEvent.Block event) { CaveVegetationColors.register(event); }
    @SubscribeEvent public static void vegetationModels(ModelEvent.ModifyBakingResult event) { CaveVegetationColors.bake(event); }

    @SubscribeEvent public static void colors(RegisterColorHandlersEvent.Block event) {
        // Tint index 0 is 0x60606C and index 1 is 0x787078; any other index returns white. The
        // boiler gets only the index 1 tint, so its index 0 faces stay white.
        event.register((state, level, pos, index) -> index == 0 ? 0x60606C : index == 1 ? 0x787078 : 0xFFFFFF, MelteNor.RADIATOR.get(), MelteNor.HEATER_BASE.get());
        event.register((state, level, pos, index) -> index == 1 ? 0x787078 : 0xFFFFFF, MelteNor.BOILER.get());
    }

    @SubscribeEvent public static void itemColors(RegisterColorHandlersEvent.Item event) {
        // Item tints repeat the block values for the radiator and heater base, so each held item
        // matches its placed block.
        event.register((stack, index) -> index == 0 ? 0x60606C : index == 1 ? 0x787078 : 0xFFFFFF, MelteNor.RADIATOR_ITEM.get(), MelteNor.HEATER_BASE_ITEM.get());
    }

    @SubscribeEvent public static void renderers(EntityRenderersEvent.RegisterRenderers event) { event.registerBlockEntityRenderer(MelteNor.HEAT_ENTITY.get(), BoilerWaterRenderer::new); }
    @SubscribeEvent public static void hearthRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // NoopRenderer draws nothing for the cushion seat entity.
        event.registerEntityRenderer(Hearthworks.CUSHION_SEAT.get(), NoopRenderer::new);
        // The thermal unit is drawn only through its block entity: the full orb, centred, as its item shows it.
        event.registerBlockEntityRenderer(Hearthworks.THERMAL_UNIT_ENTITY.get(), context -> (entity, partialTick, pose, buffers, light, overlay) -> {
            // The push is paired with the pop below, so the move to the block centre does not leak
            // into other renderers.
            pose.m_85836_(); pose.m_85837_(0.5, 0.5, 0.5);
            // The time value adds partialTick to the level value for smooth motion between ticks,
            // and falls back to 0 when the block entity has no level.
            ThermalOrb.draw(pose, buffers, (entity.m_58904_() == null ? 0L : entity.m_58904_().m_46467_()) + partialTick, 0.9f, false);
            pose.m_85849_();
        });
    }

    @SubscribeEvent public static void overlays(RegisterGuiOverlaysEvent event) { event.registerAboveAll("winter_status", ClientHooks::hud); }

    /**
     * HIGHEST priority puts Ponder registration ahead of other listeners of this event, and the
     * isLoaded check means PonderCompat is called only when Ponder is present.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST) public static void registerPonder(RegisterClientReloadListenersEvent event) {
        if (ModList.get().isLoaded("ponder")) PonderCompat.register();
    }

    @SubscribeEvent public static void setup(FMLClientSetupEvent event) {
        // enqueueWork defers these registrations to the main thread after the parallel setup
        // phase, because the render-layer and screen tables are not meant for concurrent writes.
        event.enqueueWork(() -> { ItemBlockRenderTypes.setRenderLayer(SpringFluids.SOURCE.get(), RenderType.m_110466_()); ItemBlockRenderTypes.setRenderLayer(SpringFluids.FLOWING.get(), RenderType.m_110466_()); });
        event.enqueueWork(() -> MenuScreens.m_96206_(ThermalContent.SEWING.get(), SewingScreen::new));
        event.enqueueWork(() -> { MenuScreens.m_96206_(MelteNor.BOILER_MENU.get(), BoilerScreen::new); MenuScreens.m_96206_(MelteNor.HEATER_MENU.get(), HeaterScreen::new); MenuScreens.m_96206_(FireplaceMenu.TYPE, FireplaceScreen::new); });
        event.enqueueWork(() -> ResearchPageRenderers.register(new ResourceLocation("meltenor", "item"), ItemPage::new));
    }

    private static final class ItemPage implements ResearchPageRenderers.Renderer {
        private final ItemStack item; private final String title; private final String description;
        /**
         * The JSON must contain item, title and description. An id with no registry match falls
         * back to ItemStack.f_41583_.
         */
        ItemPage(JsonObject json) {
            var found = ForgeRegistries.ITEMS.getValue(new ResourceLocation(json.get("item").getAsString()));
            item = found == null ? ItemStack.f_41583_ : new ItemStack(found);
            title = json.get("title").getAsString(); description = json.get("description").getAsString();
        }
        @Override public void render(ResearchPageRenderers.Context ctx, GuiGraphics graphics, int mx, int my, float pt) {
            ResearchPageRenderers.Bounds bounds = ctx.bounds(); Font font = Minecraft.m_91087_().f_91062_;
            graphics.m_280653_(font, Component.m_237115_(title), bounds.x() + bounds.width() / 2, bounds.y() + 8, 0x55432E);
            // The item is drawn at 3x, so its 16 px icon spans 48 px, and the -24 offset centres
            // it on the page.
            graphics.m_280168_().m_85836_(); graphics.m_280168_().m_252880_(bounds.x() + bounds.width() / 2f - 24f, bounds.y() + 34, 0f); graphics.m_280168_().m_85841_(3f, 3f, 1f); graphics.m_280480_(item, 0, 0); graphics.m_280168_().m_85849_();
            var wrapped = font.m_92923_(Component.m_237115_(description), Math.max(50, bounds.width() - 16));
            // The description first gets a line width of max(50, width - 16) and a height of
            // max(35, height - 96) below the item. Scale is that height over 11 px per line,
            // clamped to 0.55–1. For a 160×200 page with 12 lines: 104 / 132 ≈ 0.788. With no
            // lines the division gives infinity and the scale becomes 1.
            int available = Math.max(35, bounds.height() - 96);
            float scale = Math.max(0.55f, Math.min(1.0f, available / (wrapped.size() * 11.0f)));
            // The text is wrapped again at width divided by scale (182 in the example), so the
            // scaled lines still fill the page width. The line count of this pass is not checked
            // against the available height.
            var lines = font.m_92923_(Component.m_237115_(description), (int) (Math.max(50, bounds.width() - 16) / scale));
            graphics.m_280168_().m_85836_(); graphics.m_280168_().m_252880_(bounds.x() + 8, bounds.y() + 88, 0f); graphics.m_280168_().m_85841_(scale, scale, 1f);
            int y = 0;
            // Lines step 11 unscaled pixels, the same height the scale was computed from.
            for (var line : lines) { graphics.m_280649_(font, line, 0, y, 0x493E2C, false); y += 11; }
            graphics.m_280168_().m_85849_();
        }
    }
}
