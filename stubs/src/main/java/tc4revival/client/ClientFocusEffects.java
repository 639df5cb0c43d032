// Stand-in for the host mod's tc4revival.client.ClientFocusEffects: focus particles, drawing nothing here.
package tc4revival.client;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class ClientFocusEffects {
    private ClientFocusEffects() {}
    public static void blockSparkle(Level level, BlockPos pos, int color, int count) {}
}
