// Stand-in for Forge's net.minecraftforge.client.event.RegisterGuiOverlaysEvent: only what the mod calls.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
    private final List<ResourceLocation> order = new ArrayList<>();
    private final List<IGuiOverlay> overlays = new ArrayList<>();
    private final String namespace;
    public RegisterGuiOverlaysEvent(String namespace) {
        this.namespace = namespace;
        for (VanillaGuiOverlay v : VanillaGuiOverlay.values()) { order.add(v.id()); overlays.add(null); }
    }
    private void insert(int index, String id, IGuiOverlay overlay) {
        ResourceLocation key = new ResourceLocation(namespace, id);
        if (order.contains(key)) throw new IllegalStateException("Overlay already registered: " + key);
        order.add(index, key);
        overlays.add(index, overlay);
    }
    public void registerBelowAll(String id, IGuiOverlay overlay) { insert(0, id, overlay); }
    public void registerAboveAll(String id, IGuiOverlay overlay) { insert(order.size(), id, overlay); }
    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) {
        int i = order.indexOf(other);
        // An unknown other overlay puts the new one above everything here; Forge throws
        // IllegalStateException instead.
        insert(i < 0 ? order.size() : i + 1, id, overlay);
    }
}
