/*
 * Turns a server player's death into a grave block that holds the items not kept, plus a share of
 * experience, and gives them back when the grave is used. track samples a per-player standing
 * position every 20 ticks. death runs at lowest priority: it empties the inventory, saves kept
 * slots in persistent data, places a grave through place and findSpot, and records it in PENDING.
 * drops then moves that death's remaining drops into the same grave, and respawn returns kept
 * items and hands out a note with the grave's coordinates. A grave placed frozen must be thawed by
 * pickaxe hits, a held item or nearby heat before it can be reclaimed.
 */
package dev.meltenor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Death handling: no XP orbs are dropped. On death the kept slots are stored for respawn, the other items
 * go into a frost grave, and a share of the player's experience is stored in the grave as well.
 * <p>The grave block/entity hold items &amp; owner; the recovery note is {@link NoteItem}; the death hooks
 * are static handlers.
 */
@Mod.EventBusSubscriber(modid = "meltenor")
public final class FrostGrave {

    /**
     * Fraction of total experience stored in the grave, floored in death: 100 points store 80, 7
     * points store floor(5.6) = 5.
     */
    static final double XP_RETURN = 0.80;
    /**
     * Key of the compound inside the player's persistent data that holds KEPT and NOTE across the
     * death and respawn.
     */
    static final String PERSIST = "PlayerPersisted";
    /**
     * KEPT holds a list of {Slot, Item} entries; NOTE holds the grave position written by
     * NbtUtils, and NOTE + "_dim" holds the dimension id string. respawn reads both and then
     * removes them.
     */
    static final String KEPT = "wt_kept", NOTE = "wt_grave_note";

    private FrostGrave() {}

    // ==========================================================================================
    // FROST GRAVE BLOCK — sits frozen until something warm approaches
    // ==========================================================================================

    public static final class GraveBlock extends BaseEntityBlock {
        /**
         * When true, the grave uses the taller ICE shape, and use only chips or thaws it; no
         * reclaiming happens until it is false.
         */
        public static final BooleanProperty FROZEN = BooleanProperty.m_61465_("frozen");
        public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
        /**
         * Units are sixteenths of a block: SHAPE spans 1 to 15 across and is 9 high, while ICE
         * fills the full width and is 13 high.
         */
        private static final VoxelShape SHAPE = Block.m_49796_(1, 0, 1, 15, 9, 15);
        private static final VoxelShape ICE = Block.m_49796_(0, 0, 0, 16, 13, 16);

        public GraveBlock() {
            // PushReaction.BLOCK keeps pistons from moving the grave away from the coordinates
            // stored in the note.
            super(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283811_).m_60913_(-1f, 3.6E6f)
                    .m_60918_(SoundType.f_56747_).m_60955_().m_222994_().m_278166_(PushReaction.BLOCK));
            // The default is unfrozen and facing north; place overrides both values when it sets
            // the block.
            m_49959_(f_49792_.m_61090_().m_61124_(FROZEN, false).m_61124_(FACING, Direction.NORTH));
        }

        /**
         * Both properties must be registered here, or the setValue calls in the constructor and in
         * place would fail.
         */
        @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(FROZEN, FACING); }
        @Override public RenderShape m_7514_(BlockState s) { return RenderShape.MODEL; }
        @Override public VoxelShape m_5940_(BlockState s, BlockGetter w, BlockPos p, CollisionContext c) {
            return s.m_61143_(FROZEN) ? ICE : SHAPE;
        }
        @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new GraveEntity(pos, state); }

        @Override
        public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
            // The client only reports success; every effect happens on the server.
            if (level.f_46443_) return InteractionResult.SUCCESS;
            if (!(level.m_7702_(pos) instanceof GraveEntity grave)) return InteractionResult.PASS;
            ItemStack held = player.m_21120_(hand);
            // The frozen branch has no owner check, so any player can chip or thaw a grave, and it
            // always consumes the interaction.
            if (state.m_61143_(FROZEN)) {
                if (held.m_41720_() instanceof PickaxeItem) {           // a few chips to release it
                    level.m_5594_(null, pos, SoundEvents.f_11985_, SoundSource.BLOCKS, 1f, 0.8f + level.f_46441_.m_188501_() * 0.3f);
                    held.m_41622_(1, player, p -> p.m_21190_(hand));
                    // cracks lives on the block entity and is saved, so hits add up across
                    // reloads; the third hit thaws, and earlier hits show a message such as 1 of
                    // 3.
                    if (++grave.cracks >= 3) thaw(level, pos, state);
                    else player.m_5661_(Component.m_237110_("message.meltenor.grave_crack", grave.cracks, 3), true);
                } else if (held.m_150930_(Items.f_42409_) || held.m_150930_(Items.f_42613_)) {
                    // Of the two accepted items, the second loses one count unless the player's
                    // ability flag is set, and the first takes one point of damage instead.
                    if (held.m_150930_(Items.f_42613_)) { if (!player.m_150110_().f_35937_) held.m_41774_(1); }
                    else held.m_41622_(1, player, p -> p.m_21190_(hand));
                    thaw(level, pos, state);
                } else { player.m_5661_(Component.m_237115_("message.meltenor.grave_frozen"), true); }
                return InteractionResult.CONSUME;
            }
            // Only the UUID stored by death may reclaim the grave; a player with the ability flag
            // bypasses this check.
            if (!grave.owner.equals(player.m_20148_()) && !player.m_150110_().f_35937_) {
                player.m_5661_(Component.m_237110_("message.meltenor.grave_not_yours", grave.ownerName), true);
                return InteractionResult.CONSUME;
            }
            // restore empties the entity's list and experience first, then the block is removed,
            // so nothing is handed out twice.
            grave.restore((ServerPlayer) player);
            level.m_7471_(pos, false);
            level.m_5594_(null, pos, SoundEvents.f_12474_, SoundSource.BLOCKS, 1f, 0.8f);
            return InteractionResult.CONSUME;
        }

        // a grave placed frozen keeps checking for nearby fire until it thaws
        @Override public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {
            // Placement while frozen starts a 40-tick (2-second) scheduled tick loop, on the
            // server only.
            if (!level.f_46443_ && state.m_61143_(FROZEN)) level.m_186460_(pos, this, 40);
        }
        @Override public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource r) {
            if (!state.m_61143_(FROZEN)) return;
            // The loop reschedules itself until heat is found; once the grave is unfrozen, the
            // early return ends the loop.
            if (nearFire(level, pos)) thaw(level, pos, state); else level.m_186460_(pos, this, 40);
        }

        /**
         * Scans a 5×3×5 box (75 positions) centred on the grave, one layer below and one above.
         */
        static boolean nearFire(Level level, BlockPos pos) {
            for (BlockPos p : BlockPos.m_121940_(pos.m_7918_(-2, -1, -2), pos.m_7918_(2, 1, 2))) {
                BlockState s = level.m_8055_(p);
                // A block in the checked block tag counts, and so does a fluid in the same fluid
                // tag that findSpot and place avoid.
                if (s.m_204336_(BlockTags.f_13076_) || s.m_60819_().m_205070_(FluidTags.f_13132_)) return true;
                // hasProperty is tested before getValue because getValue throws for states without
                // that property; only a campfire or FireplaceBlock with it true counts.
                if (s.m_61138_(BlockStateProperties.f_61443_) && s.m_61143_(BlockStateProperties.f_61443_)
                        && (s.m_60734_() instanceof CampfireBlock || s.m_60734_() instanceof FireplaceBlock)) return true;
            }
            return false;
        }

        static void thaw(Level level, BlockPos pos, BlockState state) {
            // Flag 3 updates neighbours and sends the change to clients, so the shape switch is
            // seen at once.
            level.m_7731_(pos, state.m_61124_(FROZEN, false), 3);
            level.m_5594_(null, pos, SoundEvents.f_11983_, SoundSource.BLOCKS, 1f, 1f);
            if (level instanceof ServerLevel sl) sl.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                    Blocks.f_50126_.m_49966_()), pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 30, 0.4, 0.3, 0.4, 0.1);
        }
    }

    // ==========================================================================================
    // FROST GRAVE ENTITY — holds the dead player's items and experience
    // ==========================================================================================

    public static final class GraveEntity extends BlockEntity {
        /**
         * Filled by death; restore compares it against the reclaiming player's UUID.
         */
        UUID owner = new UUID(0, 0);
        String ownerName = "";
        /**
         * Raw tags are kept rather than stacks, so save can write them directly and restore builds
         * stacks only when they are handed back.
         */
        final List<CompoundTag> items = new ArrayList<>();      // {Slot:int, Item:tag}; slot -1 = extra death drops
        int xp;
        int cracks;
        /**
         * Set from the grave level's game time when death fills it, and saved and loaded with the
         * other fields.
         */
        long created;

        public GraveEntity(BlockPos pos, BlockState state) { super(Hearthworks.FROST_GRAVE_ENTITY.get(), pos, state); }

        /**
         * Empty stacks are skipped; entries keep insertion order, which restore follows.
         */
        void add(int slot, ItemStack stack) {
            if (stack.m_41619_()) return;
            CompoundTag t = new CompoundTag();
            t.m_128405_("Slot", slot); t.m_128365_("Item", stack.m_41739_(new CompoundTag()));
            items.add(t);
        }

        /** Return everything to the reclaimer; slots first, the rest into free space or dropped at the grave. */
        void restore(ServerPlayer player) {
            // Each entry returns to its recorded slot when that slot exists and is empty.
            // Otherwise it waits in overflow: slot -1 drops, or slot 5 while slot 5 is occupied.
            Inventory inv = player.m_150109_();
            List<ItemStack> overflow = new ArrayList<>();
            for (CompoundTag t : items) {
                ItemStack stack = ItemStack.m_41712_(t.m_128469_("Item"));
                int slot = t.m_128451_("Slot");
                if (slot >= 0 && slot < inv.m_6643_() && inv.m_8020_(slot).m_41619_()) inv.m_6836_(slot, stack);
                else overflow.add(stack);
            }
            // Overflow first tries any free inventory space; whatever does not fit is spawned at
            // the centre of the grave block.
            for (ItemStack st : overflow)
                if (!inv.m_36054_(st)) Containers.m_18992_(f_58857_, f_58858_.m_123341_() + .5, f_58858_.m_123342_() + .5, f_58858_.m_123343_() + .5, st);
            items.clear();
            // The stored experience is given once and then zeroed, so a second restore gives none.
            if (xp > 0) player.m_6756_(xp);
            xp = 0;
            // The menu is synced because the slots were changed directly rather than through the
            // menu.
            player.f_36096_.m_38946_();
            player.m_5661_(Component.m_237115_("message.meltenor.grave_restored"), true);
            // Marks the entity dirty so the emptied list and zero experience are saved.
            m_6596_();
        }

        // ---- persistence ----
        @Override protected void m_183515_(CompoundTag tag) {
            super.m_183515_(tag);
            tag.m_128362_("Owner", owner); tag.m_128359_("OwnerName", ownerName);
            // The list holds the same tag objects as items rather than copies.
            ListTag list = new ListTag(); list.addAll(items); tag.m_128365_("Items", list);
            tag.m_128405_("Xp", xp); tag.m_128405_("Cracks", cracks); tag.m_128356_("Created", created);
        }
        @Override public void m_142466_(CompoundTag tag) {
            super.m_142466_(tag);
            // Owner is read only when present; the other fields fall back to empty text or 0 when
            // their keys are missing.
            if (tag.m_128403_("Owner")) owner = tag.m_128342_("Owner");
            ownerName = tag.m_128461_("OwnerName");
            // Type 10 is the compound tag id, so list entries of any other type are ignored.
            items.clear(); for (Tag t : tag.m_128437_("Items", 10)) items.add((CompoundTag) t);
            xp = tag.m_128451_("Xp"); cracks = tag.m_128451_("Cracks"); created = tag.m_128454_("Created");
        }
        /**
         * The client update tag carries only the owner name; items and experience never leave the
         * server.
         */
        @Override public CompoundTag m_5995_() { CompoundTag t = new CompoundTag(); t.m_128359_("OwnerName", ownerName); return t; }
        @Override public Packet<ClientGamePacketListener> m_58483_() { return ClientboundBlockEntityDataPacket.m_195640_(this); }
    }

    // ==========================================================================================
    // GRAVE NOTE — points back to the grave
    // ==========================================================================================

    public static final class NoteItem extends Item {
        /**
         * Notes never stack, so each one keeps its own grave coordinates.
         */
        public NoteItem() { super(new Properties().m_41487_(1)); }
        @Override public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
            CompoundTag t = stack.m_41783_();
            // A note without GraveX shows no position line.
            if (t == null || !t.m_128441_("GraveX")) return;
            tooltip.add(Component.m_237110_("item.meltenor.grave_note.pos",
                    t.m_128451_("GraveX"), t.m_128451_("GraveY"), t.m_128451_("GraveZ"), t.m_128461_("GraveDim")).m_130940_(ChatFormatting.GRAY));
        }
    }

    /**
     * Writes the GraveX/GraveY/GraveZ/GraveDim keys that the tooltip and showNote read back.
     */
    static ItemStack note(GlobalPos p) {
        ItemStack s = new ItemStack(Hearthworks.GRAVE_NOTE.get());
        CompoundTag t = s.m_41784_();
        t.m_128405_("GraveX", p.m_122646_().m_123341_()); t.m_128405_("GraveY", p.m_122646_().m_123342_()); t.m_128405_("GraveZ", p.m_122646_().m_123343_());
        t.m_128359_("GraveDim", p.m_122640_().m_135782_().toString());
        return s;
    }

    // ==========================================================================================
    // DEATH HOOKS
    // ==========================================================================================

    /** last safe standing spot per player, sampled once a second (never in a hazard) */
    private static final Map<UUID, GlobalPos> LAST_SAFE = new HashMap<>();
    /** grave just created for a player, waiting for that death's drops */
    private static final Map<UUID, GlobalPos> PENDING = new HashMap<>();

    @SubscribeEvent
    public static void track(TickEvent.PlayerTickEvent e) {
        // Runs once per second: the end phase only, for server players, when the tick count is a
        // multiple of 20.
        if (e.phase != TickEvent.Phase.END || !(e.player instanceof ServerPlayer sp) || sp.f_19797_ % 20 != 0) return;
        // Records the position only when the player is on the ground, passes the other state
        // checks, and stands more than 2 blocks above the level's lower bound. With a bound of
        // -64, Y must exceed -62.
        if (sp.m_20096_() && !sp.m_20077_() && !sp.m_20069_() && !sp.m_5833_()
                && sp.m_20186_() > sp.m_9236_().m_141937_() + 2)
            LAST_SAFE.put(sp.m_20148_(), GlobalPos.m_122643_(sp.m_9236_().m_46472_(), sp.m_20183_()));
        // The note check shares the same once-per-second cadence.
        showNote(sp);
    }

    /** LOWEST so other handlers can cancel the death before it fires. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void death(LivingDeathEvent e) {
        // A death that another handler has cancelled creates no grave.
        if (!(e.getEntity() instanceof ServerPlayer sp) || e.isCanceled()) return;
        ServerLevel level = sp.m_284548_();
        // When the checked game rule is on (the same rule noXpOrb checks), or the player is a
        // spectator, the death is left to default handling.
        if (level.m_46469_().m_46207_(GameRules.f_46133_) || sp.m_5833_()) return;
        // A void death is either below the lower bound or from the checked damage type; it changes
        // which slots are kept and sends placement to fallback spots.
        boolean voidDeath = sp.m_20186_() < level.m_141937_() || e.getSource().m_276093_(DamageTypes.f_268724_);
        var persisted = sp.getPersistentData();
        if (!persisted.m_128441_(PERSIST)) persisted.m_128365_(PERSIST, new CompoundTag());

        Inventory inv = sp.m_150109_();
        // The returned set holds inventory slot indices whose stacks are saved for respawn instead
        // of going into the grave.
        Set<Integer> kept = Locks.keptSlots(sp, voidDeath);
        ListTag keptTag = new ListTag();
        List<int[]> grabbedSlots = new ArrayList<>(); List<ItemStack> grabbed = new ArrayList<>();
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack s = inv.m_8020_(i);
            if (s.m_41619_()) continue;
            if (EnchantmentHelper.m_44924_(s)) { inv.m_6836_(i, ItemStack.f_41583_); continue; }  // vanishing curse: destroyed
            if (kept.contains(i)) {
                CompoundTag entry = new CompoundTag(); entry.m_128405_("Slot", i); entry.m_128365_("Item", s.m_41739_(new CompoundTag()));
                keptTag.add(entry);
            } else { grabbedSlots.add(new int[]{i}); grabbed.add(s.m_41777_()); }
            // Every non-empty slot is cleared, whichever branch it took, so default inventory
            // dropping finds nothing.
            inv.m_6836_(i, ItemStack.f_41583_);
        }
        CompoundTag pd = persisted.m_128469_(PERSIST);
        // KEPT is written only when at least one slot was kept.
        if (!keptTag.isEmpty()) pd.m_128365_(KEPT, keptTag);
        Locks.afterDeath(sp, !kept.isEmpty());

        // Example: 64 total points become floor(51.2) = 51 stored.
        int xp = (int) Math.floor(totalXp(sp) * XP_RETURN);
        // With no items and no experience, no grave or note is made, and PENDING stays unset, so
        // drops stay in the world.
        if (grabbed.isEmpty() && xp <= 0) { persisted.m_128365_(PERSIST, pd); return; }

        GlobalPos place = place(sp, voidDeath);
        if (place == null) {                              // nowhere — put the items back rather than lose them
            // Kept items are already saved in KEPT, so only the grabbed copies are restored to
            // their slots.
            for (int k = 0; k < grabbed.size(); k++) inv.m_6836_(grabbedSlots.get(k)[0], grabbed.get(k));
            persisted.m_128365_(PERSIST, pd); return;
        }
        // The grave may sit in a different dimension from the death when place fell back to
        // another spot.
        ServerLevel gl = level.m_7654_().m_129880_(place.m_122640_());
        // The cast relies on the block just set by place creating a GraveEntity at that position.
        GraveEntity grave = (GraveEntity) gl.m_7702_(place.m_122646_());
        grave.owner = sp.m_20148_(); grave.ownerName = sp.m_36316_().getName();
        grave.created = gl.m_46467_();
        // Each copy keeps its original slot number, so restore can put it back where it was.
        for (int k = 0; k < grabbed.size(); k++) grave.add(grabbedSlots.get(k)[0], grabbed.get(k));
        grave.xp = xp; grave.m_6596_();
        PENDING.put(sp.m_20148_(), place);                // drops() moves this death's drops into the grave
        // The position and dimension saved here become the note that respawn creates.
        pd.m_128365_(NOTE, NbtUtils.m_129224_(place.m_122646_())); pd.m_128359_(NOTE + "_dim", place.m_122640_().m_135782_().toString());
        persisted.m_128365_(PERSIST, pd);
        sp.m_213846_(Component.m_237110_("message.meltenor.grave_created",
                place.m_122646_().m_123341_(), place.m_122646_().m_123342_(), place.m_122646_().m_123343_(), place.m_122640_().m_135782_().toString()));
    }

    /** vanilla's experience bar math (fractional level included) */
    static int totalXp(Player p) {
        // Sums the cost of each completed level: 7 + 2l below 15, 37 + 5(l - 15) from 15 to 29,
        // and 112 + 9(l - 30) from 30 up. Level 5 costs 7 + 9 + 11 + 13 + 15 = 55. Progress 0.5
        // times an m_36323_ value of 17 adds 9 after rounding, for 64 in total.
        int level = p.f_36078_, xp = 0;
        for (int l = 0; l < level; l++) xp += l >= 30 ? 112 + (l - 30) * 9 : l >= 15 ? 37 + (l - 15) * 5 : 7 + l * 2;
        return xp + Math.round(p.f_36080_ * p.m_36323_());
    }

    /** the remaining drops of a death that made a grave go into that grave instead of the world */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void drops(LivingDropsEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;
        // The entry is removed first, so it is consumed even when a later check leaves the drops
        // alone.
        GlobalPos place = PENDING.remove(sp.m_20148_());
        if (place == null) return;
        ServerLevel gl = sp.m_20194_().m_129880_(place.m_122640_());
        // If the level or the grave is gone, the drops stay in the event and fall normally.
        if (gl == null) return;
        if (!(gl.m_7702_(place.m_122646_()) instanceof GraveEntity grave)) return;
        // Slot -1 makes restore treat these drops as overflow.
        for (ItemEntity ie : e.getDrops()) grave.add(-1, ie.m_32055_());
        grave.m_6596_();
        // Clearing the list stops any of these stacks from spawning as item entities.
        e.getDrops().clear();
    }

    @SubscribeEvent
    public static void noXpOrb(LivingExperienceDropEvent e) {
        // Orbs are suppressed only when the checked rule is off; otherwise default experience
        // drops happen.
        if (e.getEntity() instanceof ServerPlayer sp && !sp.m_9236_().m_46469_().m_46207_(GameRules.f_46133_))
            e.setDroppedExperience(0);
    }

    @SubscribeEvent
    public static void respawn(PlayerEvent.PlayerRespawnEvent e) {
        // Returning from the end keeps the stored compound untouched for a later respawn.
        if (e.isEndConquered() || !(e.getEntity() instanceof ServerPlayer sp)) return;
        var pd = sp.getPersistentData();
        if (!pd.m_128441_(PERSIST)) pd.m_128365_(PERSIST, new CompoundTag());
        CompoundTag tag = pd.m_128469_(PERSIST);
        Inventory inv = sp.m_150109_();
        for (Tag t : tag.m_128437_(KEPT, 10)) {
            CompoundTag c = (CompoundTag) t;
            ItemStack s = ItemStack.m_41712_(c.m_128469_("Item"));
            int slot = c.m_128451_("Slot");
            // A kept stack returns to its old slot if that slot is empty; otherwise it goes to
            // free space, and failing that it is dropped at the player.
            if (slot >= 0 && slot < inv.m_6643_() && inv.m_8020_(slot).m_41619_()) inv.m_6836_(slot, s);
            else if (!inv.m_36054_(s)) sp.m_36176_(s, false);
        }
        // Removed so the same stacks are not restored on a later respawn.
        tag.m_128473_(KEPT);
        if (tag.m_128441_(NOTE)) {
            BlockPos p = NbtUtils.m_129239_(tag.m_128469_(NOTE));
            // The dimension key is rebuilt from the saved id string so note can record it.
            GlobalPos gp = GlobalPos.m_122643_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(tag.m_128461_(NOTE + "_dim"))), p);
            ItemStack note = note(gp);
            if (!inv.m_36054_(note)) sp.m_36176_(note, false);
            tag.m_128473_(NOTE); tag.m_128473_(NOTE + "_dim");
        }
        pd.m_128365_(PERSIST, tag);
        // Called after the kept stacks are back in the inventory.
        Locks.sync(sp);
    }

    /** while the note is held: tells the player if the grave is in another dimension or gone. */
    static void showNote(ServerPlayer sp) {
        // The main hand is checked before the offhand.
        ItemStack note = sp.m_21205_().m_150930_(Hearthworks.GRAVE_NOTE.get()) ? sp.m_21205_()
                : sp.m_21206_().m_150930_(Hearthworks.GRAVE_NOTE.get()) ? sp.m_21206_() : ItemStack.f_41583_;
        if (note.m_41619_() || !note.m_41782_()) return;
        CompoundTag t = note.m_41783_();
        // Dimensions are compared by their id strings, the same form stored in GraveDim.
        if (!sp.m_9236_().m_46472_().m_135782_().toString().equals(t.m_128461_("GraveDim"))) {
            sp.m_5661_(Component.m_237110_("message.meltenor.grave_other_dim", t.m_128461_("GraveDim")), true);
            return;
        }
        BlockPos p = new BlockPos(t.m_128451_("GraveX"), t.m_128451_("GraveY"), t.m_128451_("GraveZ"));
        // Reports the grave gone only when the level says the position is loaded, so a far-away
        // grave is not reported missing.
        if (sp.m_9236_().m_46749_(p) && !(sp.m_9236_().m_8055_(p).m_60734_() instanceof GraveBlock))
            sp.m_5661_(Component.m_237115_("message.meltenor.grave_gone"), true);
    }

    // ---- placement: where the player died, else the last safe spot, else the respawn point, else world spawn ----

    static GlobalPos place(ServerPlayer sp, boolean voidDeath) {
        MinecraftServer s = sp.m_20194_();
        ServerLevel level = sp.m_284548_();
        BlockPos base = sp.m_20183_();
        // The death spot is rejected for void deaths, for a Y within one block of the lower bound
        // or at or above the upper bound, for a fluid in the tag at the feet, or when m_20077_ is
        // true.
        boolean bad = voidDeath || base.m_123342_() < level.m_141937_() + 1
                || base.m_123342_() >= level.m_151558_() || level.m_6425_(base).m_205070_(FluidTags.f_13132_) || sp.m_20077_();
        if (bad) {
            GlobalPos safe = LAST_SAFE.get(sp.m_20148_());
            // The last sampled position is used only if its level still exists on the server.
            if (safe != null && s.m_129880_(safe.m_122640_()) != null) { level = s.m_129880_(safe.m_122640_()); base = safe.m_122646_(); }
            else {
                ResourceKey<Level> dim = sp.m_8963_();
                BlockPos r = sp.m_8961_();
                // The respawn dimension and position are used when both exist; otherwise placement
                // falls back to the server's m_129783_ level and that level's m_220360_ position.
                level = s.m_129880_(dim) != null && r != null ? s.m_129880_(dim) : s.m_129783_();
                base = r != null && level == s.m_129880_(dim) ? r : level.m_220360_();
            }
        }
        // Searches near the chosen base rather than only at the exact block.
        BlockPos spot = findSpot(level, base);
        // null makes death put the grabbed items back in their slots.
        if (spot == null) return null;
        // A grave is frozen only in the Level.f_46428_ dimension when ColdWaveData's offsetC is at
        // most -5.0: -6 freezes it, while -4.9 does not.
        boolean frozen = level.m_46472_() == Level.f_46428_ && ColdWaveData.get(level).offsetC(level) <= -5.0;
        // Facing is derived from the player's direction through m_122424_.
        level.m_7731_(spot, Hearthworks.FROST_GRAVE.get().m_49966_()
                .m_61124_(GraveBlock.FROZEN, frozen).m_61124_(GraveBlock.FACING, sp.m_6350_().m_122424_()), 3);
        return GlobalPos.m_122643_(level.m_46472_(), spot);
    }

    static BlockPos findSpot(ServerLevel level, BlockPos near) {
        // Keeps results inside a clamped band: with bounds -64 and 320 it is -63 to 318, and a
        // start Y of 400 is clamped to 318.
        int minY = level.m_141937_() + 1, maxY = level.m_151558_() - 2;
        BlockPos start = new BlockPos(near.m_123341_(), Math.max(minY, Math.min(maxY, near.m_123342_())), near.m_123343_());
        // Rings of Chebyshev radius 0 to 4 are searched, and every height from 0 to 6 above and
        // below is tried before the next ring. This covers up to 9×9 columns and 13 heights (1053
        // positions).
        for (int r = 0; r <= 4; r++)
            for (int dy = 0; dy <= 6; dy++)
                for (int s : new int[]{1, -1}) {
                    // Height 0 is tried once, not once for each sign.
                    if (dy == 0 && s < 0) continue;
                    for (int dx = -r; dx <= r; dx++)
                        for (int dz = -r; dz <= r; dz++) {
                            // Only the outer ring of each radius is visited: radius 4 gives 81 -
                            // 49 = 32 columns.
                            if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                            BlockPos p = start.m_7918_(dx, dy * s, dz);
                            if (p.m_123342_() < minY || p.m_123342_() > maxY) continue;
                            BlockState b = level.m_8055_(p);
                            // A spot qualifies if it passes m_60795_ or m_247087_, has no fluid in
                            // the tag, and is not already a grave.
                            if ((b.m_60795_() || b.m_247087_()) && !b.m_60819_().m_205070_(FluidTags.f_13132_) && !(b.m_60734_() instanceof GraveBlock))
                                return p;
                        }
                }
        // No spot in the whole box means place returns null and no grave is created.
        return null;
    }
}
