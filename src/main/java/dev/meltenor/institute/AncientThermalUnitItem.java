/*
 * Defines an epic-rarity item that, when used on a block, writes Hearthworks.THERMAL_UNIT's
 * m_49966_() state into the world at the spot a BlockPlaceContext picks. It then plays a sound
 * there and takes one item from the stack. On the client, its look comes from
 * ThermalUnitItemRenderer through Forge's IClientItemExtensions hook. Its tooltip adds two
 * translated lore lines.
 */
package dev.meltenor.institute;

import dev.meltenor.Hearthworks;
import dev.meltenor.ThermalUnitItemRenderer;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/** Renders as the thermal unit block and places a real one when used; does not stack. */
public class AncientThermalUnitItem extends Item {
    public AncientThermalUnitItem() {
        // m_41487_(1), Rarity.EPIC and m_41486_() are the same for every instance;
        // Institute.register builds the one kept in ANCIENT_UNIT.
        super(new Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_());
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tip,
                                TooltipFlag flag) {
        // Both lines are built from keys under item.meltenor.ancient_thermal_unit, lore1 in GRAY
        // above lore2 in DARK_GRAY.
        tip.add(Component.m_237115_("item.meltenor.ancient_thermal_unit.lore1")
                .m_130940_(ChatFormatting.GRAY));
        tip.add(Component.m_237115_("item.meltenor.ancient_thermal_unit.lore2")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // The anonymous extension overrides only getCustomRenderer, so every other client
        // extension keeps Forge's default.
        consumer.accept(new IClientItemExtensions() {
            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return ThermalUnitItemRenderer.get();
            }
        });
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return false;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        BlockPlaceContext place = new BlockPlaceContext(ctx);
        // When m_7059_ rejects the spot, FAIL returns before the level is read, so nothing is
        // placed and no item is used.
        if (!place.m_7059_()) return InteractionResult.FAIL;
        Level level = ctx.m_43725_();
        // The target position comes from the place context, not straight from ctx.
        BlockPos pos = place.m_8083_();
        // The world changes only where f_46443_ is false, and the closing return feeds the same
        // flag to m_19078_ so both sides report one result.
        if (!level.f_46443_) {
            // The placed state is always THERMAL_UNIT's m_49966_() state with flag 3, whatever
            // data the stack carries.
            level.m_7731_(pos, Hearthworks.THERMAL_UNIT.get().m_49966_(), 3);
            // The sound plays at pos at volume 1 and pitch 0.6.
            level.m_5594_(null, pos, SoundEvents.f_144243_, SoundSource.BLOCKS, 1f, 0.6f);
            Player player = ctx.m_43723_();
            // One item is removed when there is no player, or when the player's
            // m_150110_().f_35937_ is false; with that flag set, the stack is left whole.
            if (player == null || !player.m_150110_().f_35937_) {
                ctx.m_43722_().m_41774_(1);
            }
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
