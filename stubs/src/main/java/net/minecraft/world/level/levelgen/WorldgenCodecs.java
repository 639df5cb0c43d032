// Stand-in support for the worldgen codecs (the game's registry file codecs): holders decoded by id from the running server's registries.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.levelgen.carver.CarverConfiguration;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class WorldgenCodecs {
    private WorldgenCodecs() {}

    /**
     * Ids are resolved through the running server's registries, so decoding fails while no server
     * is up, unlike the game's registry codecs, which resolve through the registry access carried
     * by the ops they are given.
     */
    private static <T> DataResult<Holder<T>> lookup(ResourceKey<? extends Registry<T>> registry, String id) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null || server.m_129783_() == null) return DataResult.error(() -> "no registries to resolve " + id);
        @SuppressWarnings("unchecked") ResourceKey<Registry<T>> key = (ResourceKey<Registry<T>>) registry;
        return server.m_129783_().m_9598_().m_175515_(key).m_203636_(ResourceKey.m_135785_(key, new ResourceLocation(id)))
                .<DataResult<Holder<T>>>map(DataResult::success).orElseGet(() -> DataResult.error(() -> "unknown " + id));
    }

    public static <T> Codec<Holder<T>> holder(ResourceKey<? extends Registry<T>> registry) {
        return Codec.STRING.flatXmap(id -> lookup(registry, id));
    }

    /** A single id, a list of ids, or "#tag": the registry's tag, read as it is bound when asked. */
    public static <T> Codec<HolderSet<T>> holderSet(ResourceKey<? extends Registry<T>> registry) {
        Codec<List<String>> list = Codec.STRING.listOf();
        return new Codec<>() {
            public <D> DataResult<HolderSet<T>> parse(DynamicOps<D> ops, D input) {
                String single = ops.getStringValue(input).result().orElse("");
                if (single.startsWith("#")) return tag(registry, single.substring(1));
                DataResult<List<String>> ids = ops.getStringValue(input).result().map(s -> DataResult.success(List.of(s))).orElseGet(() -> list.parse(ops, input));
                return ids.flatMap(names -> {
                    List<Holder<T>> holders = new ArrayList<>();
                    for (String name : names) {
                        DataResult<Holder<T>> h = lookup(registry, name);
                        if (h.error().isPresent()) return DataResult.error(() -> h.error().get());
                        holders.add(h.result().get());
                    }
                    return DataResult.success(HolderSet.m_205800_(holders));
                });
            }
        };
    }

    private static <T> DataResult<HolderSet<T>> tag(ResourceKey<? extends Registry<T>> registry, String id) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null || server.m_129783_() == null) return DataResult.error(() -> "no registries to resolve #" + id);
        MappedRegistry<T> store = (MappedRegistry<T>) server.m_129783_().m_9598_().<T>m_175515_(registry);
        TagKey<T> tag = TagKey.m_203882_(registry, new ResourceLocation(id));
        return DataResult.success(() -> store.tagged(tag));
    }

    /**
     * Only the probability field is read or written, while the game's carver configs also carry
     * height, lava level and replaceable-block fields.
     */
    public static <C extends CarverConfiguration> Codec<C> probability(Function<Float, C> factory, Function<C, Float> getter) {
        return Codec.floatRange(0F, 1F).fieldOf("probability").codec().xmap(factory, getter);
    }

    public static <S extends Structure> Codec<S> structure(Function<Structure.StructureSettings, S> factory, Function<S, Structure.StructureSettings> getter) {
        // Only the biomes field is read or written, while the game's structure settings also carry
        // spawn overrides, a generation step and terrain adaptation.
        return holderSet(net.minecraft.core.registries.Registries.f_256952_).fieldOf("biomes").codec().xmap(b -> factory.apply(new Structure.StructureSettings(b)), s -> getter.apply(s).biomes());
    }
}
