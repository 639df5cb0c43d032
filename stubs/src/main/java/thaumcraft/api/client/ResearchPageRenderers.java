// Stand-in for the host mod's thaumcraft.api.client.ResearchPageRenderers: page renderers registered by type id.
package thaumcraft.api.client;

import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public final class ResearchPageRenderers {
    public record Bounds(int x, int y, int width, int height) {}
    public interface Context { Bounds bounds(); }
    public interface Renderer { void render(Context ctx, GuiGraphics graphics, int mouseX, int mouseY, float partialTick); }
    private static final Map<ResourceLocation, Function<JsonObject, ? extends Renderer>> FACTORIES = new HashMap<>();
    private ResearchPageRenderers() {}
    public static void register(ResourceLocation type, Function<JsonObject, ? extends Renderer> factory) { FACTORIES.put(type, factory); }
    public static Renderer create(ResourceLocation type, JsonObject json) { Function<JsonObject, ? extends Renderer> f = FACTORIES.get(type); return f == null ? null : f.apply(json); }
}
