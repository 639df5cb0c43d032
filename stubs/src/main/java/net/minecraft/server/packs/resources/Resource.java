// Stand-in for Minecraft's net.minecraft.server.packs.resources.Resource: something that can be opened and read.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

@FunctionalInterface
public interface Resource {
    InputStream m_215507_() throws IOException;
}
