/*
 * Builds a HeatingMenu with one charging slot that accepts essentia jars, void jars and phials,
 * followed by the 27 main and 9 hotbar inventory slots. On the server, each run of the overridden
 * m_38946_ moves potentia from the slot's item into the boiler's energy, up to its capacity, and
 * then syncs the boiler. The menu stays valid only at the boiler's master position, shift-click
 * moves items only between the charging slot and the inventory, and closing the menu hands the
 * slot's item back.
 */
package dev.meltenor;

import net.minecraft.core.BlockPos;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.LegacyAspect;
import tc4revival.aspect.TCAspects;
import tc4revival.content.EssentiaJarBlock;
import tc4revival.content.EssentiaJarBlockEntity;
import tc4revival.content.EssentiaPhialItem;
import tc4revival.content.TCArcane;
import tc4revival.content.TCItems;

// The boiler's screen: one charging slot whose potentia feeds the boiler's
// energy, plus the player inventory.
public final class BoilerMenu extends HeatingMenu {
    /**
     * The container lives only in this menu, not in the boiler, which is why its item is given
     * back on close.
     */
    private final SimpleContainer jar = new SimpleContainer(1);

    public BoilerMenu(int containerId, Inventory inventory, BlockPos pos) {
        super(MelteNor.BOILER_MENU.get(), containerId, inventory, pos, true);

        // Charging slot: essentia jars, void jars and phials.
        m_38897_(new Slot(jar, 0, 125, 55) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                // Empty phials are not accepted, so returned empties can only re-enter the slot by
                // being written there directly.
                return BoilerMenu.isVoidJar(stack)
                        || stack.m_150930_(TCItems.FILLED_ESSENTIA_JAR.get())
                        || stack.m_150930_(TCItems.ESSENTIA_JAR.get())
                        || stack.m_150930_(TCItems.ESSENTIA_PHIAL.get());
            }

            @Override
            public int m_5866_(ItemStack stack) {
                // Phials stack; jars go in one at a time.
                return stack.m_150930_(TCItems.ESSENTIA_PHIAL.get())
                        ? super.m_5866_(stack) : 1;
            }
        });
        // Menu indexes 1 to 27 map to inventory slots 9 to 35, and 28 to 36 map to the hotbar
        // slots 0 to 8; the shift-click ranges rely on this order.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                m_38897_(new Slot(inventory, col + row * 9 + 9, 42 + col * 18, 148 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(inventory, col, 42 + col * 18, 206));
        }
    }

    private static boolean isVoidJar(ItemStack stack) {
        return stack.m_150930_(TCItems.VOID_JAR.get())
                || stack.m_150930_(TCItems.FILLED_VOID_JAR.get());
    }

    @Override
    public boolean m_6875_(Player player) {
        // The master must be non-null before the equality check, and the player's distance from
        // the block centre is compared against 64.
        return player.m_9236_().m_46805_(pos)
                && player.m_9236_().m_7702_(pos) instanceof HeatEntity heat
                && heat.m_58900_().m_60734_() instanceof BoilerBlock
                && heat.master != null
                // Only the boiler's master block keeps the screen open.
                && pos.equals(heat.master)
                && player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) < 64;
    }

    // Server side: drains potentia from the charging slot into the boiler
    // until its energy is full.
    @Override
    public void m_38946_() {
        // The conditions are checked in order and stop early: the client side, an invalid menu, a
        // missing entity, an empty slot or full energy each skip the drain, but super still runs.
        if (!player.m_9236_().f_46443_
                && m_6875_(player)
                && player.m_9236_().m_7702_(pos) instanceof HeatEntity boiler
                && !jar.m_8020_(0).m_41619_() && boiler.energy < boiler.capacity()) {
            ItemStack stack = jar.m_8020_(0);
            Aspect aspect = TCAspects.get(LegacyAspect.ENERGY);
            if (stack.m_150930_(TCItems.ESSENTIA_PHIAL.get())) {
                // Pure potentia phials only; used phials come back empty.
                AspectAmounts amounts = ((EssentiaPhialItem) TCItems.ESSENTIA_PHIAL.get()).storedAspects(stack);
                // size() == 1 rejects phials holding any other aspect, so only pure potentia
                // counts.
                int amount = amounts.amount(aspect);
                if (amounts.size() == 1 && amount > 0) {
                    // Example: with 20 room and 8 per phial, 20/8 = 2 phials are used from a stack
                    // of 5; with 100 room, all 5 are used.
                    int count = Math.min(stack.m_41613_(), (boiler.capacity() - boiler.energy) / amount);
                    if (count > 0) {
                        ItemStack empties = new ItemStack(TCItems.EMPTY_PHIAL.get(), count);
                        // A fully used stack is replaced in the slot by the empties. A partial use
                        // shrinks the stack and sends the empties to the player's inventory,
                        // because the slot is still occupied.
                        if (count == stack.m_41613_()) {
                            jar.m_6836_(0, empties);
                        } else {
                            stack.m_41774_(count);
                            jar.m_6596_();
                            player.m_150109_().m_150079_(empties);
                        }
                        boiler.energy += count * amount;
                        boiler.sync();
                    }
                }
            } else if (!stack.m_150930_(TCItems.EMPTY_PHIAL.get())) {
                // Jars are read through a detached jar entity and written back.
                EssentiaJarBlock block = isVoidJar(stack) ? (EssentiaJarBlock) TCArcane.VOID_JAR.get()
                        : (EssentiaJarBlock) TCArcane.ESSENTIA_JAR.get();
                // The detached entity uses the boiler's position only so it can be built; it is
                // never placed in the level.
                EssentiaJarBlockEntity jarEntity = new EssentiaJarBlockEntity(pos, block.m_49966_());
                jarEntity.readItem(stack);
                if (jarEntity.aspect() == aspect) {
                    // Takes as much as fits: 40 room and 64 in the jar moves 40. The item is then
                    // rebuilt from the entity, so the jar keeps the remaining 24.
                    int count = Math.min(boiler.capacity() - boiler.energy, jarEntity.amount());
                    if (count > 0 && jarEntity.takeFromContainer(aspect, count)) {
                        jar.m_6836_(0, jarEntity.asItem());
                        boiler.energy += count;
                        boiler.sync();
                    }
                }
            }
        }
        super.m_38946_();
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Index 0 moves into slots 1 to 36, filling from the end. Any other slot moves only into
        // slot 0, and only if that slot accepts the item. Empty is returned when nothing moves;
        // otherwise a copy of the original stack is returned.
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack snapshot = stack.m_41777_();
        if (index == 0) {
            if (!m_38903_(stack, 1, 37, true)) return ItemStack.f_41583_;
        } else if (!f_38839_.get(0).m_5857_(stack) || !m_38903_(stack, 0, 1, false)) {
            return ItemStack.f_41583_;
        }
        // A fully moved stack clears the source slot; a partial move just marks it changed.
        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        return snapshot;
    }

    @Override
    public void m_6877_(Player player) {
        // Only the server hands back the charging slot's item, so the client copy is never given
        // out as well.
        super.m_6877_(player);
        if (!player.m_9236_().f_46443_) m_150411_(player, jar);
    }
}
