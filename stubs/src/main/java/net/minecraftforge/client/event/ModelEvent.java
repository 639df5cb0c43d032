// Stand-in for Forge's net.minecraftforge.client.event.ModelEvent: only what the mod calls.
package net.minecraftforge.client.event;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public abstract class ModelEvent extends Event {
    public static class ModifyBakingResult extends ModelEvent {
        private final Map<ResourceLocation, BakedModel> models;
        public ModifyBakingResult() { this.models = Minecraft.m_91087_().m_91304_().models(); }
        @SuppressWarnings("unchecked")
        public <K extends ResourceLocation> Map<K, BakedModel> getModels() { return (Map<K, BakedModel>) (Map<?, BakedModel>) models; }
    }

    public static class RegisterAdditional extends ModelEvent {
        private final Set<ResourceLocation> models = new HashSet<>();
        /**
         * Only records the location; Forge also loads and bakes that model so it can be looked up
         * later.
         */
        public void register(ResourceLocation model) { models.add(model); }
    }
}
