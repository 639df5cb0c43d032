// Stand-in for the host mod's tc4revival.aspect.Aspect: an aspect tag with the tags of its components.
package tc4revival.aspect;

import java.util.List;
import net.minecraft.resources.ResourceLocation;

public record Aspect(String tag, List<String> components) {
    public int color() { return tag.hashCode() & 0xFFFFFF; }
    public boolean primal() { return components.isEmpty(); }
    public static ResourceLocation texture(String tag) { return new ResourceLocation("thaumcraft", "textures/aspects/" + tag + ".png"); }
}
