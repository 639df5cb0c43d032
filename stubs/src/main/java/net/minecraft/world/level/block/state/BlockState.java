// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState: only what the mod calls.
package net.minecraft.world.level.block.state;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.AirBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.event.level.BlockEvent;

public class BlockState extends StateHolder<Block, BlockState> {
    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) { super(owner, values); }
    public Block m_60734_() { return f_61112_; }
    public boolean m_60713_(Block block) { return f_61112_ == block; }
    public boolean m_204336_(TagKey<Block> tag) { return f_61112_.inTag(tag); }
    public boolean canOcclude() { return f_61112_.properties.canOcclude; }
    public float getExplosionResistance(BlockGetter level, BlockPos pos, net.minecraft.world.level.Explosion explosion) { return f_61112_.properties.explosionResistance; }
    public boolean m_247087_() { return m_60795_() || f_61112_ instanceof net.minecraft.world.level.block.LiquidBlock; }
    public boolean m_280555_() { return !m_60795_() && !m_60812_(null, BlockPos.f_121853_).m_83281_(); }
    public int getLightEmission(BlockGetter level, BlockPos pos) { return m_60791_(); }
    /** Forge: the tool-modification event's final state wins; when it keeps this state, the block answers. */
    public BlockState getToolModifiedState(UseOnContext context, ToolAction action, boolean simulate) {
        BlockEvent.BlockToolModificationEvent event = new BlockEvent.BlockToolModificationEvent(this, context, action, simulate);
        BlockState posted = MinecraftForge.EVENT_BUS.post(event) ? null : event.getFinalState();
        return posted != this ? posted : f_61112_.getToolModifiedState(this, context, action, simulate);
    }
    public boolean m_60795_() { return f_61112_ instanceof AirBlock; }
    public boolean m_155947_() { return f_61112_ instanceof EntityBlock; }
    public FluidState m_60819_() { return f_61112_.m_5888_(this); }
    public int m_60791_() { return f_61112_.properties.lightEmission.applyAsInt(this); }
    public float m_60800_(BlockGetter level, BlockPos pos) { return f_61112_.properties.destroyTime; }
    public VoxelShape m_60808_(BlockGetter level, BlockPos pos) { return f_61112_.m_5940_(this, level, pos, CollisionContext.m_82749_()); }
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return f_61112_.m_5939_(this, level, pos, CollisionContext.m_82749_()); }
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction side) { return Block.m_49918_(m_60812_(level, pos), side); }
    public boolean m_60838_(BlockGetter level, BlockPos pos) { VoxelShape s = m_60812_(level, pos); for (Direction d : Direction.values()) if (!Block.m_49918_(s, d)) return false; return true; }
    public boolean m_60804_(BlockGetter level, BlockPos pos) { return f_61112_.properties.canOcclude && m_60838_(level, pos); }
    public boolean m_280296_() {
        // Only the shape is measured here; Minecraft first honours the block properties'
        // force-solid-on and force-solid-off flags.
        VoxelShape s = m_60812_(null, BlockPos.f_121853_);
        if (s.m_83281_()) return false;
        double x0 = 1, y0 = 1, z0 = 1, x1 = 0, y1 = 0, z1 = 0;
        for (AABB b : s.m_83299_()) { x0 = Math.min(x0, b.f_82288_); y0 = Math.min(y0, b.f_82289_); z0 = Math.min(z0, b.f_82290_); x1 = Math.max(x1, b.f_82291_); y1 = Math.max(y1, b.f_82292_); z1 = Math.max(z1, b.f_82293_); }
        return (x1 - x0 + y1 - y0 + z1 - z0) / 3 >= 0.7291666666666666 || y1 - y0 >= 1;
    }
    public boolean m_60710_(LevelReader level, BlockPos pos) { return f_61112_.m_7898_(this, level, pos); }
    public BlockState m_60717_(Rotation rotation) { return f_61112_.m_6843_(this, rotation); }
    public BlockState m_60728_(Direction direction, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) { return f_61112_.m_7417_(this, direction, neighbor, level, pos, neighborPos); }
}
