package dev.meltenor;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.LoggerFactory;

/** Drives the Distant Horizons adaptation on the client every tick, touching
 *  DH only through {@link DhCompat} and only after confirming the mod is
 *  present. Any failure switches the whole adaptation off. */
@Mod.EventBusSubscriber(modid = "meltenor", value = Dist.CLIENT)
public final class DhBridge {
    /**
     * This is null until first checked. It is set to false after any failure, so DhCompat is not
     * called again this session.
     */
    private static Boolean present;

    private DhBridge() {}

    static boolean present() {
        if (present == null) present = ModList.get().isLoaded("distanthorizons");
        return present;
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Handles one phase only, so the work runs once per client tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (present == null) present = ModList.get().isLoaded("distanthorizons");
        if (!present) return;
        // Catching Throwable also covers linkage errors from missing or changed DH classes, not
        // just exceptions.
        try {
            DhCompat.tick();
        } catch (Throwable error) {
            present = false; // disable the adaptation for the rest of the session
            LoggerFactory.getLogger("meltenor")
                    .warn("[凛冬秘仪] 遥远地平线适配已停用：{}", error.toString());
        }
    }
}
