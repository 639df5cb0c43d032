// Stand-in for Forge's net.minecraftforge.common.util.BlockSnapshot: a block state recorded at a position.
package net.minecraftforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

/**
 * dim is ignored and no block entity data is recorded, unlike Forge's snapshot.
 */
public class BlockSnapshot {
    private final LevelAccessor level;
    private final BlockPos pos;
    private final BlockState replaced;
    private BlockSnapshot(ResourceKey<Level> dim, LevelAccessor level, BlockPos pos) { this.level = level; this.pos = pos; this.replaced = level.m_8055_(pos); }
    public static BlockSnapshot create(ResourceKey<Level> dim, LevelAccessor level, BlockPos pos) { return new BlockSnapshot(dim, level, pos); }
    public LevelAccessor getLevel() { return level; }
    public BlockPos getPos() { return pos; }
    public BlockState getReplacedBlock() { return replaced; }
}
