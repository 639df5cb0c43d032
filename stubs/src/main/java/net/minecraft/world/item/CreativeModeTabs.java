// Stand-in for Minecraft's net.minecraft.world.item.CreativeModeTabs: only what the mod calls; its tab is registered, empty, with the game's content.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
    private CreativeModeTabs() {}
    public static final ResourceKey<CreativeModeTab> f_256869_ = ResourceKey.m_135785_(Registries.f_279569_, new ResourceLocation("minecraft", "f_256869_"));
    static { BuiltInRegistries.registry(Registries.f_279569_).register(f_256869_.m_135782_(), CreativeModeTab.builder().m_257652_()); }
}
