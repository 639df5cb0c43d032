// Stand-in for Forge's net.minecraftforge.event.VanillaGameEvent: only what the mod calls.
package net.minecraftforge.event;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public class VanillaGameEvent extends Event {
    private final Level level;
    private final GameEvent vanillaEvent;
    private final Vec3 position;
    /**
     * Forge builds this from a GameEvent.Context, which it also exposes through getContext, but
     * here the entity is passed in directly.
     */
    private final Entity cause;
    public VanillaGameEvent(Level level, GameEvent vanillaEvent, Vec3 position, Entity cause) { this.level = level; this.vanillaEvent = vanillaEvent; this.position = position; this.cause = cause; }
    public Level getLevel() { return level; }
    public GameEvent getVanillaEvent() { return vanillaEvent; }
    public Vec3 getEventPosition() { return position; }
    public Entity getCause() { return cause; }
}
