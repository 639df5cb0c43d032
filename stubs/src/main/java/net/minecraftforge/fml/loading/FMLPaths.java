// Stand-in for Forge's net.minecraftforge.fml.loading.FMLPaths: only what the mod calls.
package net.minecraftforge.fml.loading;

import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR("config");
    public static Path gameDir = Path.of("run");
    private final String relative;
    FMLPaths(String relative) { this.relative = relative; }
    public Path get() {
        Path p = gameDir.resolve(relative).toAbsolutePath().normalize();
        // Creates the folder on each get, not at startup.
        try { Files.createDirectories(p); } catch (java.io.IOException e) { throw new java.io.UncheckedIOException(e); }
        return p;
    }
}
