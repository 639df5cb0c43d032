// Stand-in for Minecraft's net.minecraft.nbt.NbtUtils: block positions and block states to and from tags.
package net.minecraft.nbt;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class NbtUtils {
    private NbtUtils() {}
    public static CompoundTag m_129224_(BlockPos pos) {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("X", pos.m_123341_()); tag.m_128405_("Y", pos.m_123342_()); tag.m_128405_("Z", pos.m_123343_());
        return tag;
    }
    public static BlockPos m_129239_(CompoundTag tag) { return new BlockPos(tag.m_128451_("X"), tag.m_128451_("Y"), tag.m_128451_("Z")); }

    public static CompoundTag m_129202_(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", String.valueOf(BuiltInRegistries.f_256975_.m_7981_(state.m_60734_())));
        CompoundTag properties = new CompoundTag();
        for (Property<?> p : state.m_61147_()) properties.m_128359_(p.m_61708_(), name(p, state));
        if (!properties.m_128456_()) tag.m_128365_("Properties", properties);
        return tag;
    }
    private static <T extends Comparable<T>> String name(Property<T> p, BlockState state) { return p.m_6940_(state.m_61143_(p)); }

    public static BlockState m_247651_(HolderGetter<Block> blocks, CompoundTag tag) {
        // A malformed name falls back to air here, while Minecraft's ResourceLocation constructor
        // throws on it.
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("Name"));
        if (id == null) return Blocks.f_50016_.m_49966_();
        Block block = blocks.get(ResourceKey.m_135785_(Registries.f_256747_, id)).map(Holder::m_203334_).orElse(null);
        if (block == null) return Blocks.f_50016_.m_49966_();
        BlockState state = block.m_49966_();
        CompoundTag properties = tag.m_128469_("Properties");
        for (String key : properties.m_128431_()) {
            Property<?> p = block.m_49965_().m_61081_(key);
            if (p != null) state = with(state, p, properties.m_128461_(key));
        }
        return state;
    }
    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> p, String value) {
        // An unknown property value leaves the state unchanged without a word, where Minecraft
        // logs a warning.
        for (T v : p.m_6908_()) if (p.m_6940_(v).equals(value)) return state.m_61124_(p, v);
        return state;
    }
}
