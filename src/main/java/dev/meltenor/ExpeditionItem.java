/*
 * Item in four kinds. Use either binds a camp position into the stack, reports a thermal reading
 * through ThermalEngine, or does nothing for the passive kinds.
 */
package dev.meltenor;

import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/** Expedition gear as items; the instrument and the probe report thermal
 *  readings when used, the flask and the lining are passive. */
public final class ExpeditionItem extends Item {
    public enum Kind { INSTRUMENT, FLASK, LINING, PROBE }
    private final Kind kind;

    public ExpeditionItem(Kind kind) {
        // Stack size 1, so the camp data written into a stack's tag belongs to a single item.
        super(new Item.Properties().m_41487_(1));
        this.kind = kind;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tip, TooltipFlag flag) {
        // Locale.ROOT keeps the key stable on every system locale. For example, PROBE always
        // becomes tooltip.meltenor.probe.
        tip.add(Component.m_237115_("tooltip.meltenor." + kind.name().toLowerCase(Locale.ROOT)));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Passive kinds pass, so other interactions may still act on the click.
        if (kind == Kind.FLASK || kind == Kind.LINING) {
            return InteractionResultHolder.m_19098_(stack); // passive item
        }
        // The client answers success without acting; reading and binding happen on the server.
        if (level.f_46443_) return InteractionResultHolder.m_19090_(stack);
        if (player instanceof ServerPlayer sp) {
            if (kind == Kind.INSTRUMENT && player.m_6144_()) {
                // 潜行右键：把脚下位置记为营地 (存入 NBT)
                BlockPos at = player.m_20183_();
                // The position is stored packed into one long under Home, with the dimension id
                // string stored beside it under HomeDimension.
                CompoundTag tag = stack.m_41784_();
                tag.m_128356_("Home", at.m_121878_());
                tag.m_128359_("HomeDimension", level.m_46472_().m_135782_().toString());
                sp.m_5661_(Component.m_237113_("已绑定营地：" + at.m_123344_()), false);
            } else {
                ThermalEngine.report(sp, stack);
            }
        }
        // Server-side use ends as consumed for every active kind, whether it bound a camp or
        // reported.
        return InteractionResultHolder.m_19096_(stack);
    }
}
