// Stand-in for Minecraft's net.minecraft.server.MinecraftServer: only what the mod calls.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.WorldData;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final RecipeManager recipes;
    private final WorldData worldData;
    private final StructureTemplateManager structureTemplates = new StructureTemplateManager();
    private int tickCount;
    private boolean running = true;

    public MinecraftServer(RecipeManager recipes, WorldData worldData) {
        this.recipes = recipes;
        this.worldData = worldData;
    }

    public void addLevel(ServerLevel level) { levels.put(level.m_46472_(), level); }
    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }
    public Iterable<ServerLevel> m_129785_() { return levels.values(); }
    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }
    public PlayerList m_6846_() { return playerList; }
    public RecipeManager m_129894_() { return recipes; }
    public WorldData m_129910_() { return worldData; }
    public StructureTemplateManager structureTemplates() { return structureTemplates; }
    public int m_129921_() { return tickCount; }
    public boolean m_130010_() { return running; }
    public void stop() { running = false; }

    /**
     * Only counts the tick and ticks each level in insertion order, whereas Minecraft's server
     * also runs scheduled tasks, player connections and autosaves.
     */
    public void tick() {
        tickCount++;
        for (ServerLevel level : levels.values()) level.tick();
    }
}
