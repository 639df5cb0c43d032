// Stand-in for Forge's net.minecraftforge.client.event.RegisterShadersEvent: only what the mod calls.
package net.minecraftforge.client.event;

import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraftforge.eventbus.api.Event;

public class RegisterShadersEvent extends Event {
    public ResourceProvider getResourceProvider() { return Minecraft.m_91087_().m_91098_(); }
    /**
     * Runs onLoaded at once; Forge calls it only after all shaders have loaded.
     */
    public void registerShader(ShaderInstance shader, Consumer<ShaderInstance> onLoaded) { onLoaded.accept(shader); }
}
