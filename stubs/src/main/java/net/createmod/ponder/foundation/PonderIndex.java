// Stand-in for Ponder's net.createmod.ponder.foundation.PonderIndex: plugins, and the scenes and tags they register on reload.
package net.createmod.ponder.foundation;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.registration.PonderTagRegistrationHelper;
import net.createmod.ponder.api.registration.SceneRegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

public final class PonderIndex {
    private static final List<PonderPlugin> PLUGINS = new ArrayList<>();
    private static final List<Map.Entry<ResourceLocation, SceneRegistryAccess.StoryBoardEntry>> SCENES = new ArrayList<>();
    private static final SceneRegistryAccess ACCESS = new SceneRegistryAccess() {
        public boolean doScenesExistForId(ResourceLocation id) { return SCENES.stream().anyMatch(e -> e.getKey().equals(id)); }
        public Collection<Map.Entry<ResourceLocation, StoryBoardEntry>> getRegisteredEntries() { return List.copyOf(SCENES); }
    };
    private PonderIndex() {}
    public static Stream<PonderPlugin> streamPlugins() { return List.copyOf(PLUGINS).stream(); }
    public static void addPlugin(PonderPlugin plugin) { PLUGINS.add(plugin); }
    public static SceneRegistryAccess getSceneAccess() { return ACCESS; }
    public static void reload() {
        SCENES.clear();
        for (PonderPlugin plugin : PLUGINS) {
            String namespace = plugin.getModId();
            // Only each component and the plugin's mod id are kept; the schematic, storyboard and
            // tags are dropped, while Ponder stores them to build scenes.
            plugin.registerScenes((PonderSceneRegistrationHelper<ResourceLocation>) (component, schematic, board, tags) ->
                    SCENES.add(new AbstractMap.SimpleEntry<>(component, () -> namespace)));
            // Tags are accepted and discarded here, while Ponder records them with their component
            // links for its index.
            plugin.registerTags(new PonderTagRegistrationHelper<>() {
                public TagBuilder registerTag(ResourceLocation tag) {
                    return new TagBuilder() {
                        public TagBuilder title(String title) { return this; }
                        public TagBuilder description(String description) { return this; }
                        public TagBuilder item(ItemLike item) { return this; }
                        public TagBuilder addToIndex() { return this; }
                        public void register() {}
                    };
                }
                public void addTagToComponent(ResourceLocation component, ResourceLocation tag) {}
            });
        }
    }
}
