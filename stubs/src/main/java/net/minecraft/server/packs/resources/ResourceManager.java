// Stand-in for Minecraft's net.minecraft.server.packs.resources.ResourceManager: finds resources by id, here on the class path.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface ResourceManager extends ResourceProvider {
    /**
     * Reads the class path under root; the game's manager reads its loaded resource packs instead.
     */
    static ResourceManager classpath(String root) {
        return id -> {
            String path = root + "/" + id.m_135827_() + "/" + id.m_135815_();
            ClassLoader loader = ResourceManager.class.getClassLoader();
            if (loader.getResource(path) == null) return Optional.empty();
            return Optional.of(() -> {
                InputStream in = loader.getResourceAsStream(path);
                if (in == null) throw new FileNotFoundException(path);
                return in;
            });
        };
    }
}
