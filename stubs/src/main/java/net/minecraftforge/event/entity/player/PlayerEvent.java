// Stand-in for Forge's net.minecraftforge.event.entity.player.PlayerEvent: only what the mod calls.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.Cancelable;

public class PlayerEvent extends LivingEvent {
    public PlayerEvent(Player player) { super(player); }
    @Override public Player getEntity() { return (Player) super.getEntity(); }

    @Cancelable
    public static class BreakSpeed extends PlayerEvent {
        private float newSpeed;
        /**
         * Forge's also takes the block state and position and keeps the original speed.
         */
        public BreakSpeed(Player player, float original) { super(player); this.newSpeed = original; }
        public float getNewSpeed() { return newSpeed; }
        public void setNewSpeed(float value) { newSpeed = value; }
    }

    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(Player player) { super(player); }
    }

    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent(Player player) { super(player); }
    }

    public static class PlayerRespawnEvent extends PlayerEvent {
        private final boolean endConquered;
        public PlayerRespawnEvent(Player player, boolean endConquered) { super(player); this.endConquered = endConquered; }
        public boolean isEndConquered() { return endConquered; }
    }

    public static class PlayerChangedDimensionEvent extends PlayerEvent {
        /**
         * Forge's also takes the dimensions left and entered.
         */
        public PlayerChangedDimensionEvent(Player player) { super(player); }
    }
}
