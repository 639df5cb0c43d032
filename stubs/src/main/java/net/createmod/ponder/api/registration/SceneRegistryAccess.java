// Stand-in for Ponder's SceneRegistryAccess: which components have scenes.
package net.createmod.ponder.api.registration;

import java.util.Collection;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public interface SceneRegistryAccess {
    interface StoryBoardEntry { String getNamespace(); }
    boolean doScenesExistForId(ResourceLocation id);
    Collection<Map.Entry<ResourceLocation, StoryBoardEntry>> getRegisteredEntries();
}
