// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate: a block template read from a structure .nbt file.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.*;
import java.util.zip.GZIPInputStream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public class StructureTemplate {
    public record StructureBlockInfo(BlockPos f_74675_, BlockState f_74676_, CompoundTag f_74677_) {}
    private final Vec3i size;
    private final List<StructureBlockInfo> blocks;
    public StructureTemplate() { this(new Vec3i(0, 0, 0), List.of()); }
    private StructureTemplate(Vec3i size, List<StructureBlockInfo> blocks) { this.size = size; this.blocks = blocks; }
    public Vec3i m_163801_() { return size; }

    public BoundingBox boundingBox(StructurePlaceSettings settings, BlockPos pos) {
        // The far corner is turned about the template origin only, with no mirror and no pivot,
        // while the game's box also applies the settings' mirror and rotation pivot.
        BlockPos far = new BlockPos(Math.max(0, size.m_123341_() - 1), Math.max(0, size.m_123342_() - 1), Math.max(0, size.m_123343_() - 1)).m_7954_(settings.rotation());
        return new BoundingBox(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), pos.m_123341_() + far.m_123341_(), pos.m_123342_() + far.m_123342_(), pos.m_123343_() + far.m_123343_());
    }
    private static BlockPos place(BlockPos local, StructurePlaceSettings settings, BlockPos pos) {
        BlockPos r = local.m_7954_(settings.rotation());
        return new BlockPos(pos.m_123341_() + r.m_123341_(), pos.m_123342_() + r.m_123342_(), pos.m_123343_() + r.m_123343_());
    }

    /** Places every block the processors keep (inside the settings' box, if any); false when the template is empty. */
    public boolean m_230328_(ServerLevelAccessor level, BlockPos pos, BlockPos pivot, StructurePlaceSettings settings, RandomSource random, int flags) {
        // Placement here sets only block states and block entity tags, with no entities and no
        // mirroring, both of which the game's placement handles.
        if (blocks.isEmpty()) return false;
        for (StructureBlockInfo info : blocks) {
            StructureBlockInfo current = new StructureBlockInfo(place(info.f_74675_(), settings, pos), info.f_74676_(), info.f_74677_());
            for (StructureProcessor p : settings.processors()) if (current != null) current = p.m_7382_(level, pos, pivot, info, current, settings);
            if (current == null || settings.boundingBox() != null && !settings.boundingBox().m_71051_(current.f_74675_())) continue;
            level.m_7731_(current.f_74675_(), current.f_74676_(), flags);
            if (current.f_74677_() != null) {
                BlockEntity be = level.m_7702_(current.f_74675_());
                if (be != null) be.m_142466_(current.f_74677_().m_6426_());
            }
        }
        return true;
    }

    /** The data markers (structure blocks in DATA mode) by world position. */
    public Map<BlockPos, String> dataMarkers(BlockPos pos, StructurePlaceSettings settings) {
        // The game's template has no such method; there markers are found by filtering the
        // template's blocks for the structure block.
        Map<BlockPos, String> out = new LinkedHashMap<>();
        for (StructureBlockInfo info : blocks)
            if (info.f_74677_() != null && "DATA".equals(info.f_74677_().m_128461_("mode")) && new ResourceLocation("structure_block").equals(BuiltInRegistries.f_256975_.m_7981_(info.f_74676_().m_60734_())))
                out.put(place(info.f_74675_(), settings, pos), info.f_74677_().m_128461_("metadata"));
        return out;
    }

    @SuppressWarnings("unchecked")
    static StructureTemplate read(InputStream in) throws IOException {
        // Only a single "palette" is read, and "palettes", "entities" and DataVersion are ignored,
        // whereas the game's loader also keeps several palettes and upgrades old data.
        DataInputStream data = new DataInputStream(new GZIPInputStream(in));
        if (data.readByte() != 10) throw new IOException("not a compound");
        data.readUTF();
        Map<String, Object> root = (Map<String, Object>) tag(data, 10);
        List<Object> s = (List<Object>) root.get("size");
        List<BlockState> palette = new ArrayList<>();
        for (Object o : (List<Object>) root.getOrDefault("palette", List.of())) {
            Map<String, Object> entry = (Map<String, Object>) o;
            Block block = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation((String) entry.get("Name")));
            BlockState state = (block == null ? Blocks.f_50016_ : block).m_49966_();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) entry.getOrDefault("Properties", Map.of())).entrySet()) {
                Property<?> property = state.m_60734_().m_49965_().m_61081_(e.getKey());
                if (property != null) state = with(state, property, String.valueOf(e.getValue()));
            }
            palette.add(state);
        }
        List<StructureBlockInfo> blocks = new ArrayList<>();
        for (Object o : (List<Object>) root.getOrDefault("blocks", List.of())) {
            Map<String, Object> b = (Map<String, Object>) o;
            List<Object> p = (List<Object>) b.get("pos");
            Object nbt = b.get("nbt");
            blocks.add(new StructureBlockInfo(new BlockPos((Integer) p.get(0), (Integer) p.get(1), (Integer) p.get(2)), palette.get((Integer) b.get("state")), nbt == null ? null : compound((Map<String, Object>) nbt)));
        }
        return new StructureTemplate(new Vec3i((Integer) s.get(0), (Integer) s.get(1), (Integer) s.get(2)), blocks);
    }
    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> property, String name) {
        for (T value : property.m_6908_()) if (property.m_6940_(value).equals(name)) return state.m_61124_(property, value);
        return state;
    }
    private static Object tag(DataInputStream in, int type) throws IOException {
        switch (type) {
            case 1: return in.readByte();
            // A short is widened to int here, so compound() later stores it as an int tag, where
            // the game keeps a short tag.
            case 2: return (int) in.readShort();
            case 3: return in.readInt();
            case 4: return in.readLong();
            case 5: return in.readFloat();
            case 6: return in.readDouble();
            case 7: { byte[] a = new byte[in.readInt()]; in.readFully(a); return a; }
            case 8: return in.readUTF();
            case 9: { int t = in.readByte(), n = in.readInt(); List<Object> l = new ArrayList<>(); for (int i = 0; i < n; i++) l.add(tag(in, t)); return l; }
            case 10: { Map<String, Object> m = new LinkedHashMap<>(); for (int t; (t = in.readByte()) != 0; ) { String k = in.readUTF(); m.put(k, tag(in, t)); } return m; }
            case 11: { int[] a = new int[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readInt(); return a; }
            case 12: { long[] a = new long[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readLong(); return a; }
            default: throw new IOException("bad tag type " + type);
        }
    }
    @SuppressWarnings("unchecked")
    private static CompoundTag compound(Map<String, Object> map) {
        CompoundTag tag = new CompoundTag();
        map.forEach((k, v) -> {
            if (v instanceof Byte b) tag.m_128344_(k, b);
            else if (v instanceof Integer i) tag.m_128405_(k, i);
            else if (v instanceof Long l) tag.m_128356_(k, l);
            else if (v instanceof Float f) tag.m_128350_(k, f);
            else if (v instanceof Double d) tag.m_128347_(k, d);
            else if (v instanceof String s) tag.m_128359_(k, s);
            else if (v instanceof byte[] a) tag.m_128382_(k, a);
            else if (v instanceof int[] a) tag.m_128385_(k, a);
            else if (v instanceof Map<?, ?> m) tag.m_128365_(k, compound((Map<String, Object>) m));
            else if (v instanceof List<?> l) {
                ListTag list = new ListTag();
                // List elements that are not compounds are dropped here, while the game keeps
                // lists of any tag type.
                for (Object e : l) if (e instanceof Map<?, ?> m) list.add(compound((Map<String, Object>) m));
                tag.m_128365_(k, list);
            }
        });
        return tag;
    }
}
