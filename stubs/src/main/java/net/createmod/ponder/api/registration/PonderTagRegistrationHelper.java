// Stand-in for Ponder's PonderTagRegistrationHelper: registers tags and puts components under them.
package net.createmod.ponder.api.registration;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

public interface PonderTagRegistrationHelper<T> {
    interface TagBuilder {
        TagBuilder title(String title);
        TagBuilder description(String description);
        TagBuilder item(ItemLike item);
        TagBuilder addToIndex();
        void register();
    }
    TagBuilder registerTag(ResourceLocation tag);
    void addTagToComponent(T component, ResourceLocation tag);
}
