// Stand-in for Forge's net.minecraftforge.event.entity.player.PlayerSleepInBedEvent: only what the mod calls.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

public class PlayerSleepInBedEvent extends PlayerEvent {
    private Player.BedSleepingProblem result;
    /**
     * Forge's also takes the optional bed position.
     */
    public PlayerSleepInBedEvent(Player player) { super(player); }
    public Player.BedSleepingProblem getResultStatus() { return result; }
    public void setResult(Player.BedSleepingProblem problem) { result = problem; }
}
