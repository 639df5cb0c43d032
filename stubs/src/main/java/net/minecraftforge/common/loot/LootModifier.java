// Stand-in for Forge's net.minecraftforge.common.loot.LootModifier: keeps its conditions; the codec reads only an empty condition list.
package net.minecraftforge.common.loot;

import com.mojang.datafixers.Products;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/**
 * The conditions codec always decodes to an empty array, whatever the data holds, where Forge
 * decodes real loot conditions.
 */
public abstract class LootModifier implements IGlobalLootModifier {
    private static final Codec<LootItemCondition[]> NO_CONDITIONS = Codec.unit(new LootItemCondition[0]);
    protected final LootItemCondition[] conditions;
    protected LootModifier(LootItemCondition[] conditions) { this.conditions = conditions; }
    protected static <T extends LootModifier> Products.P1<RecordCodecBuilder.Mu<T>, LootItemCondition[]> codecStart(RecordCodecBuilder.Instance<T> instance) {
        return instance.group(NO_CONDITIONS.optionalFieldOf("conditions", new LootItemCondition[0]).forGetter(m -> m.conditions));
    }
    protected abstract ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);
}
