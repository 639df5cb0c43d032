/*
 * Adds a nine-slot food container item. Using it on the server opens a one-row chest menu bound to
 * that exact held stack. The menu's container reads the items from the stack's tag on creation and
 * writes all nine slots back on every change and again when the menu closes. Placement is limited
 * by accepts(), and on each menu update a server-side pass removes anything failing accepts() and
 * hands it to the player's inventory. The menu stays valid only while that same stack instance is
 * in one of the player's hands, and clicks or hotbar swaps that would move the open box are
 * dropped.
 */
package dev.meltenor;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryObject;

// A carried food container: using it opens a one-row chest that only takes food.
// Contents are stored in the item's tag.
@Mod.EventBusSubscriber(modid = "meltenor", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class FoodBox {
    private FoodBox() {}

    static final ResourceLocation ID = new ResourceLocation("meltenor", "food_box");
    /**
     * Resolves to the item registered under ID in register(), so get() works only after item
     * registration has run.
     */
    public static final RegistryObject<Item> FOOD_BOX = RegistryObject.create(ID, ForgeRegistries.ITEMS);
    /**
     * Matches the one-row chest's nine slots; load, Box and the purge loop all use it.
     */
    static final int SIZE = 9;

    @SubscribeEvent
    public static void register(RegisterEvent event) {
        event.register(ForgeRegistries.Keys.ITEMS, h -> h.register(ID, new BoxItem()));
    }

    @SubscribeEvent
    public static void tabs(BuildCreativeModeTabContentsEvent event) {
        // The box is added to every creative tab whose namespace is "meltenor".
        if (event.getTabKey().m_135782_().m_135827_().equals("meltenor"))
            event.m_246342_(new ItemStack(FOOD_BOX.get()));
    }

    // Edible items and food leftovers, but never another food box.
    static boolean accepts(ItemStack stack) {
        // Empty stacks are rejected, and the box is excluded by item type, so no box can hold
        // another box.
        return !stack.m_41619_() && !stack.m_150930_(FOOD_BOX.get())
                && (stack.m_41614_() || FoodFrost.leftover(stack));
    }

    // Reads the stored items from the box's tag into a fixed-size list.
    static NonNullList<ItemStack> load(ItemStack box) {
        var items = NonNullList.m_122780_(SIZE, ItemStack.f_41583_);
        // A box with no tag yields nine empty stacks.
        if (box.m_41782_()) ContainerHelper.m_18980_(box.m_41783_(), items);
        return items;
    }

    // One-row chest menu over the box's contents; the open box itself can't be moved.
    static final class BoxMenu extends ChestMenu {
        final ItemStack box;
        final Player owner;
        final Box food;

        BoxMenu(int id, Inventory inv, ItemStack box) {
            this(id, inv, box, new Box(box));
        }

        private BoxMenu(int id, Inventory inv, ItemStack box, Box food) {
            // One row gives nine chest slots backed by the Box, so menu indices 0–8 are the box
            // contents and the player's inventory follows.
            super(MenuType.f_39957_, id, inv, food, 1);
            this.box = box;
            this.owner = inv.f_35978_;
            this.food = food;
        }

        @Override
        public boolean m_6875_(Player player) {
            // Compares identity, not equality: this returns false as soon as the held stack is a
            // different instance, even an identical copy.
            return player.m_21205_() == box || player.m_21206_() == box;
        }

        @Override
        public void m_150399_(int slot, int button, ClickType click, Player player) {
            // The open box can be neither clicked nor swapped away while its menu is showing.
            if (slot >= 0 && slot < f_38839_.size() && f_38839_.get(slot).m_7993_() == box) return;
            if (click == ClickType.SWAP) {
                // Button 40 refers to the offhand and 0–8 to inventory slots 0–8; e.g. button 2
                // checks inventory slot 2. Any other button compares against the empty stack and
                // never blocks.
                var swap = button == 40 ? player.m_21206_()
                        : button >= 0 && button < 9 ? player.m_150109_().m_8020_(button) : ItemStack.f_41583_;
                if (swap == box) return;
            }
            super.m_150399_(slot, button, click, player);
        }

        @Override
        public void m_38946_() {
            // Whatever arrives by any route without passing accepts() leaves again.
            if (!owner.m_9236_().f_46443_) {
                boolean dirty = false;
                for (int i = 0; i < SIZE; i++) {
                    var st = food.m_8020_(i);
                    if (!st.m_41619_() && !accepts(st)) {
                        food.m_6836_(i, ItemStack.f_41583_);
                        // The slot is cleared before the stack goes to the inventory's m_150079_,
                        // so the stack is never held in both places.
                        owner.m_150109_().m_150079_(st);
                        dirty = true;
                    }
                }
                // One save and one message per pass, however many slots were cleared.
                if (dirty) {
                    food.m_6596_();
                    owner.m_5661_(Component.m_237113_("食盒里只放得下吃的"), true);
                }
            }
            super.m_38946_();
        }

        @Override
        public void m_6877_(Player player) {
            super.m_6877_(player);
            // Writes the final contents to the box's tag after super has run.
            food.m_6596_(); // save the contents when the menu closes
            if (!player.m_9236_().f_46443_)
                player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11724_, SoundSource.PLAYERS, 0.6f, 1.2f);
        }
    }

    // Container view of the box's items; every change is written back to the stack's tag.
    static final class Box extends SimpleContainer {
        final ItemStack box;

        Box(ItemStack box) {
            super(SIZE);
            this.box = box;
            // box is assigned before the fill loop so that any m_6596_ triggered while filling has
            // a stack to write to.
            var items = load(box);
            for (int i = 0; i < SIZE; i++) m_6836_(i, items.get(i));
        }

        @Override
        public void m_6596_() {
            super.m_6596_();
            // Every change rewrites all nine slots into the tag, empty ones included.
            var items = NonNullList.m_122780_(SIZE, ItemStack.f_41583_);
            for (int i = 0; i < SIZE; i++) items.set(i, m_8020_(i));
            ContainerHelper.m_18976_(box.m_41784_(), items, true);
        }

        @Override
        public boolean m_7013_(int slot, ItemStack stack) {
            // Applies the same rule to every slot index.
            return accepts(stack);
        }
    }

    public static final class BoxItem extends Item {
        BoxItem() {
            super(new Properties().m_41487_(1));
        }

        @Override
        public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
            ItemStack stack = player.m_21120_(hand);
            if (!level.f_46443_ && player instanceof ServerPlayer sp) {
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_11725_, SoundSource.PLAYERS, 0.6f, 1.2f);
                // The menu receives the very stack instance held in hand; the menu's hand check
                // and the Box's tag writes both depend on that. The menu title is the stack's
                // m_41786_ name.
                sp.m_5893_(new SimpleMenuProvider((id, inv, p) -> new BoxMenu(id, inv, stack), stack.m_41786_()));
            }
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }

        @Override
        public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flag) {
            int n = 0, count = 0;
            // n counts occupied slots and count counts their items; e.g. 3 bread and 5 apples in
            // two slots give n = 2 and count = 8, and the tooltip shows 8.
            for (var s : load(stack)) if (!s.m_41619_()) { n++; count += s.m_41613_(); }
            lines.add(Component.m_237113_(n == 0 ? "空的" : "装着 " + count + " 份食物").m_130940_(ChatFormatting.GRAY));
        }
    }
}
