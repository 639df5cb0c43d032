/*
 * Runs a fuel-burning fireplace that cooks items on three spots and warms or thaws items on four,
 * advanced once per server tick by serverTick. Each tick burns fuel down, relights from the fuel
 * slot, syncs the LIT and SOUL block state, then lets work() advance every non-fuel slot; the
 * progress and total arrays it fills are read by the menu through data. Players fill slots through
 * quickInsert, and item-handler callers reach only the fuel slot. A lit fire with a chimney outlet
 * periodically scans the room in front and records it in a static per-level map that roomBonus
 * reads. The save, update-tag and packet methods send only the cooking slots to clients, as grill.
 */
package dev.meltenor;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CampfireCookingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The fireplace: eight slots — fuel, three cooking spots, four warming
 * spots. While lit with a chimney it also records the warm room in front of it.
 */
public final class FireplaceBlockEntity extends BlockEntity implements MenuProvider {
    // ---- layout --------------------------------------------------------
    static final int FUEL = 0;
    /**
     * Cooking spots are slots 1 to 3 and warming spots are slots 4 to 7; work() and quickInsert
     * loop over these ranges, and slot < WARM is how work() tells a cooking spot from a warming
     * one.
     */
    static final int COOK = 1, COOK_N = 3;
    static final int WARM = 4, WARM_N = 4;
    static final int SIZE = 8;
    /**
     * 3 + 3 + 4 = 10 values; data maps indices 3 to 9 to slots 1 to 7.
     */
    static final int DATA = 3 + COOK_N + WARM_N;            // burn, burnTotal, soul, progress of slots 1..7

    static final int SOUL_FUEL_TICKS = 800;
    static final int WATERSKIN_TICKS = 600;
    static final int THAW_TICKS = 300;                      // frozen food on a warming spot
    static final double WATERSKIN_HOT = 50.0;
    static final double WATERSKIN_COLD = -50.0;

    /**
     * Backs all eight slots. Its overrides route every change through changed() and restrict the
     * fuel slot via accepts. A player may use it only while this block entity is still the one at
     * its position and the squared distance from the block centre is at most 64, i.e. within 8
     * blocks.
     */
    final SimpleContainer items = new SimpleContainer(SIZE) {
        @Override public void m_6596_() { super.m_6596_(); FireplaceBlockEntity.this.changed(); }
        @Override public boolean m_7013_(int slot, ItemStack stack) {
            return FireplaceBlockEntity.accepts(slot, stack);
        }
        @Override public boolean m_6542_(Player player) {
            return f_58857_ != null && f_58857_.m_7702_(f_58858_) == FireplaceBlockEntity.this
                && player.m_20275_(f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5) <= 64;
        }
    };

    int burn;        // fuel ticks left; > 0 means lit
    int burnTotal;   // ticks the current piece arrived with
    boolean soulBurning;
    /**
     * Indexed by slot number, so entry 0 (fuel) is never used by work(); total is recomputed by
     * work() every tick and so is not saved, while progress is.
     */
    final int[] progress = new int[SIZE];
    final int[] total = new int[SIZE];                      // per-slot cook goal; 0 = slot not cooking

    /** Grill visuals only: the three cooking spots, as synced to the client. */
    final net.minecraft.core.NonNullList<ItemStack> grill =
        net.minecraft.core.NonNullList.m_122780_(COOK_N, ItemStack.f_41583_);

    /**
     * Returned for every side by getCapability. It exposes only the fuel slot, accepts only fuel
     * that stacks with what is already there, and never gives items back out.
     */
    private final LazyOptional<IItemHandler> fuelHandler =
        LazyOptional.of(() -> new IItemHandler() {
            public int getSlots() { return 1; }
            public ItemStack getStackInSlot(int s) { return items.m_8020_(FUEL); }
            public ItemStack insertItem(int s, ItemStack stack, boolean sim) {
                if (!isFuel(stack)) return stack;
                ItemStack here = items.m_8020_(FUEL);
                if (!here.m_41619_() && !ItemStack.m_150942_(here, stack)) return stack;
                // The room left in the stack caps the amount: with 60 coal in the slot and 10
                // offered, fits is 4 and the remainder is 6.
                int fits = Math.min(stack.m_41613_(), stack.m_41741_() - here.m_41613_());
                if (fits <= 0) return stack;
                if (!sim) {
                    // An empty slot gets a copy, so the caller's own stack object is not placed
                    // into the container.
                    if (here.m_41619_()) { ItemStack put = stack.m_41777_(); put.m_41764_(fits); items.m_6836_(FUEL, put); }
                    else { here.m_41769_(fits); items.m_6596_(); }
                }
                // The remainder is computed the same way whether or not sim is set, so a simulated
                // insert reports exactly what a real one would leave.
                ItemStack rest = stack.m_41777_(); rest.m_41774_(fits);
                return rest;
            }
            public ItemStack extractItem(int s, int n, boolean sim) { return ItemStack.f_41583_; }
            public int getSlotLimit(int s) { return 64; }
            public boolean isItemValid(int s, ItemStack stack) { return isFuel(stack); }
        });

    /**
     * Read-only view for the menu. Indices 0 to 2 are burn, burnTotal and the soul flag; the rest
     * are per-slot percentages, or -1 when the slot has no goal. Writes are ignored.
     */
    final ContainerData data = new ContainerData() {
        public int m_6413_(int index) {
            if (index == 0) return burn;
            if (index == 1) return burnTotal;
            if (index == 2) return soulBurning ? 1 : 0;
            int slot = index - 3 + COOK;                    // progress[0] is the fuel slot: skip it
            // Index 5 reads slot 3: with progress 150 of a total of 600 it returns 25. The min
            // holds the value at 100 if progress ever exceeds total.
            return total[slot] <= 0 ? -1 : Math.min(100, progress[slot] * 100 / total[slot]);
        }
        public void m_8050_(int index, int value) {}
        public int m_6499_() { return DATA; }
    };

    public FireplaceBlockEntity(BlockPos pos, BlockState state) {
        super(Hearthworks.FIREPLACE_ENTITY.get(), pos, state);
    }

    // ---- rules ---------------------------------------------------------

    static boolean soulFuel(ItemStack stack) {
        return stack.m_150930_(Items.f_42049_) || stack.m_150930_(Items.f_42050_);
    }

    /**
     * Empty stacks give 0, so isFuel is false for them. Other fuel burns for half the time Forge
     * reports for that recipe type: an item reported at 1600 ticks lasts 800 here.
     */
    static int burnTicks(ItemStack stack) {
        if (stack.m_41619_()) return 0;
        if (soulFuel(stack)) return SOUL_FUEL_TICKS;
        return ForgeHooks.getBurnTime(stack, RecipeType.f_44108_) / 2;
    }

    static boolean isFuel(ItemStack stack) {
        return burnTicks(stack) > 0;
    }

    static boolean isWaterskin(ItemStack stack) {
        return isBottle(stack);
    }

    static boolean isBottle(ItemStack stack) {
        return stack.m_150930_(WinterGear.HOT_BOTTLE.get()) && WinterGear.filled(stack);
    }

    static double skinCap(ItemStack stack) {
        return isBottle(stack) ? 100 : WATERSKIN_HOT;
    }

    /**
     * Looks up a campfire recipe for a one-item container. The result is empty while the block
     * entity has no level or the stack is empty.
     */
    Optional<CampfireCookingRecipe> recipe(ItemStack stack) {
        return f_58857_ == null || stack.m_41619_() ? Optional.empty()
            : f_58857_.m_7465_()
                .m_44015_(RecipeType.f_44111_, new SimpleContainer(stack), f_58857_);
    }

    boolean cookable(ItemStack stack) {
        return recipe(stack).isPresent();
    }

    /**
     * Returns the thawed form of a stack, or an empty stack when it has none; warmable and work()
     * both treat the empty result as nothing to thaw.
     */
    static ItemStack thawed(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag != null) {                                              // a frozen flag on the stack: copy without it
            for (String flag : new String[]{"Frozen", "frozen", "IsFrozen", "isFrozen"}) {
                // A flag counts when it reads as true or as an int above zero. Only the first such
                // key is removed, and a tag left empty is removed altogether.
                if (tag.m_128441_(flag) && (tag.m_128471_(flag) || tag.m_128451_(flag) > 0)) {
                    ItemStack out = stack.m_41777_();
                    out.m_41749_(flag);
                    if (out.m_41783_() != null && out.m_41783_().m_128456_()) out.m_41751_(null);
                    return out;
                }
            }
        }
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // A path frozen_cod maps to cod in the same namespace, keeping the count; a lookup that
        // yields the registry's fallback item counts as no match.
        if (key != null && key.m_135815_().startsWith("frozen_")) {     // a frozen_X item turns into X
            Item original = ForgeRegistries.ITEMS.getValue(
                new ResourceLocation(key.m_135827_(), key.m_135815_().substring("frozen_".length())));
            if (original != null && original != Items.f_41852_)
                return new ItemStack(original, stack.m_41613_());
        }
        return ItemStack.f_41583_;
    }

    /** A waterskin is done once its temperature reaches the cap in the fire's direction. */
    boolean waterskinDone(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        double temp = tag == null ? 0 : tag.m_128459_("Temperature");
        // With a cold fire the target is the negative cap, so a filled hot bottle is done at -100
        // or below rather than at 100 or above.
        return coldFire() ? temp <= -skinCap(stack) : temp >= skinCap(stack);
    }

    private boolean coldFire() {
        // True only for soul fuel in a level whose dimension type has f_63857_ set. It turns
        // waterskins toward negative temperatures and stops room heating.
        return soulBurning && f_58857_ != null && f_58857_.m_6042_().f_63857_();
    }

    static boolean warmable(ItemStack stack) {
        // A stack is warmable if it is a waterskin, passes m_41614_, or has a thawed form.
        return isWaterskin(stack) || stack.m_41614_() || !thawed(stack).m_41619_();
    }

    /**
     * Only the fuel slot is restricted. Every other slot takes any item, and work() leaves items
     * that have no goal untouched.
     */
    static boolean accepts(int slot, ItemStack stack) {
        return slot == FUEL ? isFuel(stack) : true;
    }

    /**
     * Static twin of the instance cookable, for callers that have only a level; it returns false
     * for a null level or an empty stack.
     */
    static boolean cookable(Level level, ItemStack stack) {
        return level != null && !stack.m_41619_()
            && level.m_7465_()
                .m_44015_(RecipeType.f_44111_, new SimpleContainer(stack), level)
                .isPresent();
    }

    /** Quick insert from the player's hand. */
    boolean quickInsert(Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        if (held.m_41619_()) return false;
        // The order of checks matters. A waterskin goes to the first empty warming spot even if it
        // also has a recipe, then cookables go to the first empty cooking spot, then fuel goes to
        // the fuel slot.
        if (isWaterskin(held)) {
            for (int slot = WARM; slot < WARM + WARM_N; slot++)
                if (items.m_8020_(slot).m_41619_()) { place(player, held, slot); return true; }
            return false;
        }
        if (cookable(held)) {
            for (int slot = COOK; slot < COOK + COOK_N; slot++)
                if (items.m_8020_(slot).m_41619_()) { place(player, held, slot); return true; }
            return false;
        }
        if (isFuel(held)) {
            // a non-fuel item in the fuel slot goes back to the player
            ItemStack current = items.m_8020_(FUEL);
            // A non-fuel item left in the fuel slot is handed to the player, or dropped at them
            // when the inventory has no room, so the fuel can go in.
            if (!current.m_41619_() && !isFuel(current)
                && !ItemStack.m_150942_(current, held)) {
                ItemStack out = current.m_41777_();
                items.m_6836_(FUEL, ItemStack.f_41583_);
                if (!player.m_150109_().m_36054_(out)) player.m_36176_(out, false);
                current = ItemStack.f_41583_;
            }
            // Fails when the slot holds a different item or is already full.
            if (!current.m_41619_()
                && (!ItemStack.m_150942_(current, held)
                    || current.m_41613_() >= current.m_41741_()))
                return false;
            // When m_6144_ is true the whole held stack is offered, otherwise a single item,
            // capped by the room left: with 60 in the slot and 16 held, 4 go in.
            int n = Math.min(player.m_6144_() ? held.m_41613_() : 1,
                held.m_41741_() - current.m_41613_());
            if (current.m_41619_()) {
                ItemStack put = held.m_41777_(); put.m_41764_(n);
                items.m_6836_(FUEL, put);
            } else { current.m_41769_(n); items.m_6596_(); }
            // Items leave the hand only when the abilities flag f_35937_ is unset.
            if (!player.m_150110_().f_35937_) held.m_41774_(n);
            f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11874_, SoundSource.BLOCKS, 0.4f, 1.4f);
            return true;
        }
        return false;
    }

    /** Puts one of the held item into the slot. */
    private void place(Player player, ItemStack held, int slot) {
        // Callers check that the slot is empty first. One item is copied in and, unless f_35937_
        // is set, one is removed from the hand.
        ItemStack put = held.m_41777_(); put.m_41764_(1);
        items.m_6836_(slot, put);
        if (!player.m_150110_().f_35937_) held.m_41774_(1);
        f_58857_.m_5594_(null, f_58858_, SoundEvents.f_12013_, SoundSource.BLOCKS, 0.6f, 1.1f);
    }

    // ---- menu & server tick --------------------------------------------

    public Component m_5446_() {
        return Component.m_237115_("block.meltenor.fireplace");
    }

    public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {
        return new FireplaceMenu(id, inv, items, data);
    }

    void serverTick(BlockState state) {
        // The cast assumes a server level, so only server-side callers may invoke this.
        ServerLevel level = (ServerLevel) this.f_58857_;

        // 1. burn down; a cold wave can eat an extra tick
        if (burn > 0) {
            burn--;
            // cold is the chance of losing a second tick. If coldWave returns -14 the chance is
            // 0.5, and at -28 or lower every tick costs two; zero or positive values add nothing.
            double cold = Mth.m_14008_(-WinterAir.coldWave(level) / 28.0, 0.0, 1.0);
            if (burn > 0 && cold > 0 && level.f_46441_.m_188500_() < cold) burn--;
        }

        // 2. light from fuel
        ItemStack fuel = items.m_8020_(FUEL);
        // Relighting happens in the same tick the old piece runs out, so there is no unlit gap
        // while fuel remains. A non-fuel item in the slot is left alone.
        if (burn == 0 && !fuel.m_41619_() && isFuel(fuel)) {
            burnTotal = burn = burnTicks(fuel);
            soulBurning = soulFuel(fuel);
            // The remainder is fetched before the shrink, because a stack shrunk to zero is empty.
            // It fills the slot only once the last item is used.
            ItemStack remainder = fuel.getCraftingRemainingItem();
            fuel.m_41774_(1);
            if (fuel.m_41619_() && !remainder.m_41619_()) items.m_6836_(FUEL, remainder);
            items.m_6596_();
        }
        boolean lit = burn > 0;
        // The block state is written only when LIT or SOUL actually changes, which avoids a block
        // update every tick; the extinguish sound plays only on the change to unlit.
        if (state.m_61143_(FireplaceBlock.LIT) != lit
            || state.m_61143_(FireplaceBlock.SOUL) != soulBurning) {
            level.m_7731_(f_58858_, state
                .m_61124_(FireplaceBlock.LIT, lit).m_61124_(FireplaceBlock.SOUL, soulBurning), 3);
            if (!lit) level.m_5594_(null, f_58858_, SoundEvents.f_11937_, SoundSource.BLOCKS, 0.5f, 1f);
        }

        // 3. everything else cooks off the same clock
        boolean dirty = false;
        // Slots 1 to 7 each advance one tick. The container is marked changed once if any of them
        // changed, which also resends the cooking slots through changed().
        for (int slot = COOK; slot < SIZE; slot++) dirty |= work(slot, lit);
        if (dirty) items.m_6596_();

        // 4. with no chimney outlet the smoke comes out the front, once a
        //    second; every 3 seconds the room in front is re-scanned
        if (lit && level.m_46467_() % 20 == 0 && ChimneyBlock.outlet(this.f_58857_, f_58858_) == null)
            Smoke.emit(level, f_58858_.m_121945_(state.m_61143_(FireplaceBlock.FACING)), 3);
        // Each fireplace scans on its own phase. If the low six bits of its packed position are
        // 61, it scans when game time mod 60 is 1, which spreads scans across ticks.
        if (level.m_46467_() % ROOM_SCAN == (f_58858_.m_121878_() & 63) % ROOM_SCAN)
            scanRoom(level, state, lit);
    }

    // ---- room heating --------------------------------------------------
    static final int ROOM_SCAN = 60;                        // re-scan the room this often
    static final int ROOM_FULL = 64;
    static final int ROOM_MAX = 160;
    static final double ROOM_BONUS = 8.0;
    /**
     * A recorded warm room: the cells it covers, its temperature bonus, and the game time after
     * which roomBonus discards it.
     */
    private record WarmRoom(Set<BlockPos> cells, double bonus, long until) {}
    /**
     * Static and shared by every fireplace, keyed by level and then by fireplace position. Entries
     * outlive a block entity unless m_7651_ or expiry removes them.
     */
    private static final Map<ResourceKey<Level>, Map<BlockPos, WarmRoom>> WARM_ROOMS = new ConcurrentHashMap<>();

    private void scanRoom(ServerLevel level, BlockState state, boolean lit) {
        Map<BlockPos, WarmRoom> rooms =
            WARM_ROOMS.computeIfAbsent(level.m_46472_(), d -> new ConcurrentHashMap<>());
        if (!lit || coldFire() || ChimneyBlock.outlet(this.f_58857_, f_58858_) == null) {
            rooms.remove(f_58858_);                         // only a lit fire with a flue heats the room
            return;
        }
        BlockPos origin = f_58858_.m_121945_(state.m_61143_(FireplaceBlock.FACING));
        // The room is taken to start at the block in front of the fireplace. It counts only if the
        // scan is complete and sealed, has between 1 and ROOM_MAX cells, and includes that front
        // block.
        RoomHeating.Room room = RoomHeating.scan(level, origin);
        int size = room.cells().size();
        if (room.complete() && room.sealed() && size != 0 && size <= ROOM_MAX
            && room.cells().contains(origin)) {
            // smaller rooms warm more, up to +ROOM_BONUS at ROOM_FULL cells or fewer
            double bonus = ROOM_BONUS
                * Mth.m_14008_((ROOM_MAX - size) / (double) (ROOM_MAX - ROOM_FULL), 0, 1);
            // With 112 cells the bonus is 8 × 48/96 = 4.0; 64 or fewer gives 8.0 and 160 gives 0.
            // The entry expires 120 ticks later, two scan periods, so one missed scan does not
            // drop it.
            rooms.put(f_58858_.m_7949_(),
                new WarmRoom(Set.copyOf(room.cells()), bonus, level.m_46467_() + ROOM_SCAN * 2L));
        } else rooms.remove(f_58858_);
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
        // Only the server records warm rooms, so clients skip this cleanup.
        if (f_58857_ != null && !f_58857_.f_46443_) {
            Map<BlockPos, WarmRoom> rooms = WARM_ROOMS.get(f_58857_.m_46472_());
            if (rooms != null) rooms.remove(f_58858_);
        }
    }

    /**
     * Returns the largest bonus among live rooms that contain pos or the position m_7494_ gives,
     * or 0 when none does. Expired entries are removed during the query.
     */
    static double roomBonus(ServerLevel level, BlockPos pos) {
        Map<BlockPos, WarmRoom> rooms = WARM_ROOMS.get(level.m_46472_());
        if (rooms == null || rooms.isEmpty()) return 0;
        long now = level.m_46467_();
        double best = 0;
        var it = rooms.values().iterator();
        while (it.hasNext()) {
            WarmRoom room = it.next();
            if (room.until() < now) { it.remove(); continue; }   // stale: the fireplace stopped re-scanning
            if (room.bonus() > best && (room.cells().contains(pos)
                || room.cells().contains(pos.m_7494_()))) best = room.bonus();
        }
        return best;
    }

    // ---- one slot, one tick --------------------------------------------
    private boolean work(int slot, boolean lit) {
        // Returns true when the slot's stack changed, so serverTick can mark the container once.
        // Each call sets total from the stack currently in the slot.
        ItemStack stack = items.m_8020_(slot);

        // how this slot cooks: a goal in ticks + what to leave behind
        int goal = 0;
        ItemStack done = ItemStack.f_41583_;
        if (!stack.m_41619_()) {
            // cooking spots cook unless they hold a waterskin; everything else warms or thaws
            if (slot < WARM && !isWaterskin(stack)) {
                Optional<CampfireCookingRecipe> match = recipe(stack);
                if (match.isPresent()) {
                    // A matching recipe sets the goal to its cooking time and the finished item to
                    // a copy of its result.
                    goal = match.get().m_43753_();
                    done = match.get().m_8043_(f_58857_.m_9598_()).m_41777_();
                }
            } else {
                if (isWaterskin(stack)) {
                    double cap = skinCap(stack);
                    double perTick = isBottle(stack) ? 2.0 : 1;                        // bottles warm twice as fast
                    double target = coldFire() ? -cap : cap;
                    double temp = stack.m_41783_() == null ? 0 : stack.m_41783_().m_128459_("Temperature");
                    // Progress is the distance from zero against the cap, so a skin at -40 on a
                    // cold fire shows 40 of 100.
                    total[slot] = (int) cap;                  // progress: distance from zero
                    progress[slot] = (int) Math.min(cap, Math.abs(temp));
                    // While unlit the skin keeps its temperature. It steps only on ticks where the
                    // game time is a multiple of 20.
                    if (lit && temp != target && f_58857_.m_46467_() % 20 == 0) {   // one step a second
                        // The current value is snapped to a whole number, then stepped toward
                        // target and clamped there. 47.3 heading to 100 becomes 49.0 with a step
                        // of 2.
                        double next = target > 0
                            ? Math.min(target, Math.floor(temp) + perTick)
                            : Math.max(target, Math.ceil(temp) - perTick);
                        stack.m_41784_().m_128347_("Temperature", next);
                        progress[slot] = (int) Math.min(cap, Math.abs(next));
                        return true;
                    }
                    return false;
                }
                // Items that FoodFrost gives a temperature (not NaN) warm one step a second until
                // they reach FoodFrost.WARM; they never count ticks toward a goal.
                if (!Double.isNaN(FoodFrost.temperature(stack))) {
                    // warm it a notch
                    double temp = FoodFrost.temperature(stack);
                    total[slot] = 85;                              // -50 up to 35
                    // A food at -10 shows 40 of 85.
                    progress[slot] = (int) Math.max(0, Math.min(85, temp + 50));
                    if (temp >= FoodFrost.WARM) { total[slot] = 0; return false; }  // warm enough: done
                    if (lit && f_58857_.m_46467_() % 20 == 0) return FoodFrost.warmStep(stack);
                    return false;
                }
                ItemStack thawedVersion = thawed(stack);
                // Anything else with a thawed form needs THAW_TICKS of lit time and then becomes
                // that form.
                if (!thawedVersion.m_41619_()) { goal = THAW_TICKS; done = thawedVersion; }
            }
        }
        // Clearing progress here means that removing an item, or putting in one with nothing to
        // do, resets the slot.
        if (goal <= 0) { progress[slot] = 0; total[slot] = 0; return false; }
        total[slot] = goal;
        // Unlit slots keep their progress and resume when the fire is relit.
        if (!lit) return false;

        // Progress counts lit ticks. On the tick it reaches the goal, the slot is replaced by the
        // result, and cooking spots play a different sound from warming spots.
        if (++progress[slot] < goal) return false;
        progress[slot] = 0;
        total[slot] = 0;
        items.m_6836_(slot, done);
        f_58857_.m_5594_(null, f_58858_,
            slot < WARM ? SoundEvents.f_11784_ : SoundEvents.f_11781_,
            SoundSource.BLOCKS, 0.5f, 1.2f);
        return true;
    }

    // ---- breaking ------------------------------------------------------
    void dropAll() {
        if (f_58857_ == null) return;
        // Drops the contents at the block, then empties the container so the stacks exist only in
        // the world.
        net.minecraft.world.Containers.m_19002_(f_58857_, f_58858_, items);
        items.m_6211_();
    }

    private void changed() {
        // Marks the block entity changed and, on the server, sends a block update with the same
        // state so that clients receive the cooking slots again.
        m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_)
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
    }

    // ---- nbt & sync ------------------------------------------------------
    @Override
    protected void m_183515_(CompoundTag tag) {
        // Saves all eight stacks plus the burn state and progress; total is left out because
        // work() rebuilds it on the next tick.
        super.m_183515_(tag);
        net.minecraft.core.NonNullList<ItemStack> all =
            net.minecraft.core.NonNullList.m_122780_(SIZE, ItemStack.f_41583_);
        for (int i = 0; i < SIZE; i++) all.set(i, items.m_8020_(i));
        ContainerHelper.m_18976_(tag, all, true);
        tag.m_128405_("Burn", burn);
        tag.m_128405_("BurnTotal", burnTotal);
        tag.m_128379_("Soul", soulBurning);
        tag.m_128385_("Progress", progress);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        net.minecraft.core.NonNullList<ItemStack> all =
            net.minecraft.core.NonNullList.m_122780_(SIZE, ItemStack.f_41583_);
        ContainerHelper.m_18980_(tag, all);
        for (int i = 0; i < SIZE; i++) items.m_6836_(i, all.get(i));
        burn = tag.m_128451_("Burn");
        burnTotal = tag.m_128451_("BurnTotal");
        soulBurning = tag.m_128471_("Soul");
        int[] saved = tag.m_128465_("Progress");
        // A shorter saved array is padded with 0, and grill is filled from the loaded cooking
        // slots so it matches before any sync arrives.
        for (int i = 0; i < SIZE; i++) progress[i] = i < saved.length ? saved[i] : 0;
        for (int i = 0; i < COOK_N; i++) grill.set(i, all.get(COOK + i));
    }

    @Override
    public CompoundTag m_5995_() {
        // The update tag carries only the cooking slots, in their usual places in an eight-long
        // list with the other slots empty, so clients never see fuel or warming spots this way.
        CompoundTag tag = new CompoundTag();
        net.minecraft.core.NonNullList<ItemStack> all =
            net.minecraft.core.NonNullList.m_122780_(SIZE, ItemStack.f_41583_);
        for (int i = 0; i < COOK_N; i++) all.set(COOK + i, items.m_8020_(COOK + i));
        ContainerHelper.m_18976_(tag, all, true);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        net.minecraft.core.NonNullList<ItemStack> all =
            net.minecraft.core.NonNullList.m_122780_(SIZE, ItemStack.f_41583_);
        ContainerHelper.m_18980_(tag, all);
        // Only the cooking spots are read, and only into grill; this path does not touch the
        // container.
        for (int i = 0; i < COOK_N; i++) grill.set(i, all.get(COOK + i));
    }

    @Override
    public void onDataPacket(net.minecraft.network.Connection conn, net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket pkt) {
        if (pkt.m_131708_() != null) handleUpdateTag(pkt.m_131708_());
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        // Any side, null included, gets the fuel-only handler for the item-handler capability.
        if (cap == ForgeCapabilities.ITEM_HANDLER) return fuelHandler.cast();
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() { super.invalidateCaps(); fuelHandler.invalidate(); }

    static Level unused(Level l) { return l; }
}
