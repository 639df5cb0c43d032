// Stand-in for Minecraft's net.minecraft.world.level.chunk.ChunkStatus: only the status the mod names.
package net.minecraft.world.level.chunk;

public final class ChunkStatus {
    public static final ChunkStatus f_62315_ = new ChunkStatus("structure_starts");
    private final String name;
    private ChunkStatus(String name) { this.name = name; }
    @Override public String toString() { return name; }
}
