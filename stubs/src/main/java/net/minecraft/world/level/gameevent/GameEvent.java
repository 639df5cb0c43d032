// Stand-in for Minecraft's net.minecraft.world.level.gameevent.GameEvent: only what the mod calls.
package net.minecraft.world.level.gameevent;

public class GameEvent {
    public static final GameEvent f_157806_ = new GameEvent("eat");
    private final String name;
    public GameEvent(String name) { this.name = name; }
    @Override public String toString() { return "GameEvent{" + name + "}"; }
}
