// Stand-in for Ponder's PonderSceneRegistrationHelper: adds storyboards for components.
package net.createmod.ponder.api.registration;

import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.minecraft.resources.ResourceLocation;

public interface PonderSceneRegistrationHelper<T> {
    interface StoryBoard { void program(SceneBuilder scene, SceneBuildingUtil util); }
    void addStoryBoard(T component, ResourceLocation schematic, StoryBoard storyBoard, ResourceLocation... tags);
}
