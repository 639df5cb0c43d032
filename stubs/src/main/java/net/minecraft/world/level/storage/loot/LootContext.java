// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootContext: only what the mod calls.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public class LootContext {
    private final ResourceLocation table;
    private final RandomSource random;
    public LootContext(ResourceLocation table, RandomSource random) { this.table = table; this.random = random; }
    public RandomSource m_230907_() { return random; }
    public ResourceLocation getQueriedLootTableId() { return table; }
}
