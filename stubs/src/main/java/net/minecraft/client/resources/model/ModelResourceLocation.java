// Stand-in for Minecraft's net.minecraft.client.resources.model.ModelResourceLocation: only what the mod calls.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

public class ModelResourceLocation extends ResourceLocation {
    private final String variant;
    /**
     * Keeps the variant's case, where Minecraft lowercases it.
     */
    public ModelResourceLocation(ResourceLocation id, String variant) { super(id.m_135827_(), id.m_135815_()); this.variant = variant; }
    @Override public boolean equals(Object o) { return o instanceof ModelResourceLocation m && super.equals(o) && variant.equals(m.variant); }
    @Override public int hashCode() { return 31 * super.hashCode() + variant.hashCode(); }
    @Override public String toString() { return super.toString() + "#" + variant; }
}
