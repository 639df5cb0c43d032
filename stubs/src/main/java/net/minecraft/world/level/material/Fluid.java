// Stand-in for Minecraft's net.minecraft.world.level.material.Fluid: only what the mod calls.
package net.minecraft.world.level.material;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;

public abstract class Fluid {
    private FluidState defaultState;
    public FluidState m_76145_() { if (defaultState == null) defaultState = new FluidState(this, m_7444_(null)); return defaultState; }
    /**
     * Returns false by default here, where the game's Fluid declares it abstract.
     */
    public boolean m_7444_(FluidState state) { return false; }
    public boolean m_205067_(TagKey<Fluid> tag) { Holder.Reference<Fluid> h = BuiltInRegistries.registry(tag.f_203867_()).holder(this); return h != null && h.m_203656_(tag); }
}
