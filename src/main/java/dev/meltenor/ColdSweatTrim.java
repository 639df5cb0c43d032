package dev.meltenor;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Set;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

/**
 * Loot trimming for warded gear.
 */
public final class ColdSweatTrim {
    private ColdSweatTrim() {
    }

    /**
     * Global loot modifier that removes generated stacks carrying a cold or heat resistance ward.
     */
    public static final class StripWards extends LootModifier {
        /**
         * The codec carries only the loot conditions; the ward ids are fixed in code.
         */
        public static final Codec<StripWards> CODEC = RecordCodecBuilder.create(inst ->
                codecStart(inst).apply(inst, StripWards::new));

        /** Ward ids, matched against the text of a stack's NBT. */
        static final Set<String> IDS = Set.of(
                "meltenor:cold_resistance", "meltenor:heat_resistance");

        public StripWards(LootItemCondition[] conditions) {
            super(conditions);
        }

        @Override
        protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generated,
                                                     LootContext context) {
            // The generated list is changed in place and the same list is returned.
            generated.removeIf(StripWards::warded);
            return generated;
        }

        /** True if the stack has a tag whose text contains one of the ward ids. */
        static boolean warded(ItemStack stack) {
            // A stack without a tag is kept.
            if (!stack.m_41782_()) return false;
            // The whole tag is matched as text, so an id anywhere in it counts as a ward, however
            // deeply nested.
            String tag = stack.m_41783_().toString();
            for (String id : IDS) if (tag.contains(id)) return true;
            return false;
        }

        @Override
        public Codec<? extends IGlobalLootModifier> codec() {
            return CODEC;
        }
    }
}
