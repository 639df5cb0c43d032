// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageTypes: only what the mod calls.
package net.minecraft.world.damagesource;

import java.util.List;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class DamageTypes {
    private DamageTypes() {}

    public static final ResourceKey<DamageType> f_268724_ = key("fell_out_of_world");
    static final ResourceKey<DamageType> MAGIC = key("magic");
    static final ResourceKey<DamageType> INDIRECT_MAGIC = key("indirect_magic");
    static final ResourceKey<DamageType> HOT_FLOOR = key("hot_floor");
    static final ResourceKey<DamageType> FREEZE = key("freeze");

    static void bootstrap(Registry<DamageType> registry) {
        if (!(registry instanceof MappedRegistry<DamageType> store)) return;
        // Uses the id path as message id and zero exhaustion; the game uses ids like hotFloor, and
        // 0.1 for hot_floor.
        for (ResourceKey<DamageType> key : List.of(f_268724_, MAGIC, INDIRECT_MAGIC, HOT_FLOOR, FREEZE))
            if (store.m_203636_(key).isEmpty()) store.register(key, new DamageType(key.m_135782_().m_135815_(), 0.0F));
    }

    private static ResourceKey<DamageType> key(String path) { return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("minecraft", path)); }
}
