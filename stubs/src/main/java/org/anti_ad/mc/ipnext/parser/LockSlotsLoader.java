// Stand-in for Inventory Profiles Next's org.anti_ad.mc.ipnext.parser.LockSlotsLoader: only what the mod reflects on.
package org.anti_ad.mc.ipnext.parser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import net.minecraftforge.fml.loading.FMLPaths;
import org.anti_ad.mc.ipnext.event.LockSlotsHandler;

public final class LockSlotsLoader {
    public static final LockSlotsLoader INSTANCE = new LockSlotsLoader();
    private LockSlotsLoader() {}
    /** Writes the handler's locked slots, one a line, to ipn-locked-slots.txt in the game folder. */
    public void save() {
        try { Files.write(FMLPaths.gameDir.resolve("ipn-locked-slots.txt"), LockSlotsHandler.INSTANCE.getLockedInvSlotsStoredValue().stream().map(String::valueOf).toList()); }
        catch (IOException e) { throw new UncheckedIOException(e); }
    }
}
