/*
 * Defines a workbench block that faces horizontally, and its block entity, which holds a 12-slot
 * container. On use, the server opens a SewingMenu backed by that container. When the block is
 * replaced by a different block, the contents spill into the world. Non-empty slots are saved as a
 * list of slot-tagged compound tags and restored on load. ENTITY looks up the same id that
 * Registration registers, so the Entity constructor only works once that registration has run.
 */
package dev.meltenor;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryObject;

/**
 * 縫紉桌 — 可水平朝向放置的工作檯,右鍵開啟 GUI. 方塊實體帶一個 12 格物品欄(神器槽、9 格存料、工作槽、輸出槽),
 * 方塊被移除時掉落內容物.
 */
public final class SewingTable {
    private SewingTable() {}

    /**
     * Every id uses the "meltenor" namespace, so ENTITY and Registration both resolve
     * "sewing_table" to the same registry entry.
     */
    static ResourceLocation id(String path) {
        return new ResourceLocation("meltenor", path);
    }

    /** 縫紉桌方塊實體類型. */
    public static final RegistryObject<BlockEntityType<?>> ENTITY = RegistryObject.create(
            id("sewing_table"),
            ForgeRegistries.BLOCK_ENTITY_TYPES);

    /** 神器槽 (0) + 存料 (1-9) + 工作槽 (10) + 輸出槽 (11) = 12 格. */
    public static final int WAND = 0, STORE = 1, STORE_N = 9, WORK = 10, OUT = 11;

    /**
     * Must equal STORE + STORE_N + 2 (1 + 9 + 2 = 12). The container size and both the save and
     * load loops are bounded by it.
     */
    public static final int SIZE = 12;

    @Mod.EventBusSubscriber(modid = "meltenor", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        /**
         * RegisterEvent fires once per registry. event.register with the block-entity-types key
         * runs the helper only for that registry.
         */
        @SubscribeEvent
        public static void register(RegisterEvent event) {
            // 用 RegisterEvent 在正確的 registry phase 註冊方塊實體類型
            event.register(
                    ForgeRegistries.Keys.BLOCK_ENTITY_TYPES,
                    helper -> helper.register(
                            id("sewing_table"),
                            HeatEntityFactory.create(Entity::new, ThermalContent.BENCH.get())));
        }
    }

    /** 縫紉桌方塊 — FACING 依放置者朝向反向設定,右鍵開啟 GUI. */
    public static final class TableBlock extends Block implements EntityBlock {
        /**
         * The default state faces NORTH. This only works because the state-definition builder adds
         * FACING to the block's states.
         */
        public TableBlock() {
            super(BlockBehaviour.Properties.m_60926_(Blocks.f_50091_));
            m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, net.minecraft.core.Direction.NORTH));
        }

        public static final net.minecraft.world.level.block.state.properties.DirectionProperty FACING =
                net.minecraft.world.level.block.HorizontalDirectionalBlock.f_54117_;

        @Override
        protected void m_7926_(net.minecraft.world.level.block.state.StateDefinition.Builder<Block, BlockState> b) {
            b.m_61104_(FACING);
        }

        @Override
        @javax.annotation.Nullable
        public BlockState m_5573_(net.minecraft.world.item.context.BlockPlaceContext ctx) {
            // The placer's horizontal direction is reversed, so a player looking north places a
            // table whose FACING is SOUTH.
            return this.m_49966_().m_61124_(FACING, ctx.m_8125_().m_122424_());
        }

        @Override
        public BlockState m_6843_(BlockState s, net.minecraft.world.level.block.Rotation r) {
            // Rotation and mirroring only remap FACING; every other property of the state is kept.
            return s.m_61124_(FACING, r.m_55954_(s.m_61143_(FACING)));
        }

        @Override
        @SuppressWarnings("deprecation")
        public BlockState m_6943_(BlockState s, net.minecraft.world.level.block.Mirror m) {
            return s.m_60717_(m.m_54846_(s.m_61143_(FACING)));
        }

        @Override
        public BlockEntity m_142194_(BlockPos pos, BlockState state) {
            return new Entity(pos, state);
        }

        @Override
        public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                InteractionHand hand, BlockHitResult hit) {
            // The client returns SUCCESS without opening anything, and the server does the
            // opening. The extra-data buffer holds the position followed by a true boolean, so
            // whatever reads it on the client must read them in that order.
            if (level.f_46443_) return InteractionResult.SUCCESS;
            if (level.m_7702_(pos) instanceof Entity table && player instanceof ServerPlayer sp) {
                NetworkHooks.openScreen(sp, table, buf -> {
                    buf.m_130064_(pos);
                    buf.writeBoolean(true);
                });
            }
            // CONSUME is returned even when no table entity is found or the player isn't a
            // ServerPlayer.
            return InteractionResult.CONSUME;
        }

        @Override
        public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
            // Items drop only when the block changes to a different block, so a state change of
            // the same block, such as a new FACING, keeps them. super runs afterwards because the
            // block entity must still be readable here.
            if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof Entity table) {
                Containers.m_19002_(level, pos, table.items);
            }
            super.m_6810_(state, level, pos, newState, moved);
        }
    }

    /** 縫紉桌 BE — 12 格 SimpleContainer,格位見 {@link #WAND} 等常數. */
    public static final class Entity extends BlockEntity implements MenuProvider {
        /**
         * Marking the container dirty also marks the block entity, so edits get saved. Slot
         * placement rules are delegated to SewingMenu.accepts.
         */
        final SimpleContainer items = new SimpleContainer(SIZE) {
            @Override
            public void m_6596_() {
                super.m_6596_();
                Entity.this.m_6596_(); // setChanged 連動上層 BE 標記
            }

            @Override
            public boolean m_6542_(Player player) {
                // Valid only while this entity is still the one at its position and the player is
                // within squared distance 64 of the block centre, which is 8 blocks.
                return Entity.this.f_58857_ != null
                        && Entity.this.f_58857_.m_7702_(Entity.this.f_58858_) == Entity.this
                        && player.m_20275_(
                                        Entity.this.f_58858_.m_123341_() + 0.5,
                                        Entity.this.f_58858_.m_123342_() + 0.5,
                                        Entity.this.f_58858_.m_123343_() + 0.5)
                                <= 64;
            }

            @Override
            public boolean m_7013_(int slot, ItemStack stack) {
                return SewingMenu.accepts(slot, stack);
            }
        };

        public Entity(BlockPos pos, BlockState state) {
            super(SewingTable.ENTITY.get(), pos, state);
        }

        @Override
        public Component m_5446_() {
            return Component.m_237115_("block.meltenor.arcane_sewing_table");
        }

        @Override
        public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {
            // The menu gets this same container instance, so changes made in the menu land
            // directly in items.
            return new SewingMenu(id, inv, items, this.f_58858_);
        }

        @Override
        protected void m_183515_(CompoundTag nbt) {
            super.m_183515_(nbt);
            ListTag list = new ListTag();
            // Only non-empty stacks are written, each with its index as a byte. For example,
            // stacks in slots 0 and 11 produce a list of two entries.
            for (int i = 0; i < SIZE; i++) {
                ItemStack s = items.m_8020_(i);
                if (!s.m_41619_()) {
                    CompoundTag t = new CompoundTag();
                    t.m_128344_("Slot", (byte) i);
                    s.m_41739_(t);
                    list.add(t);
                }
            }
            nbt.m_128365_("Items", list);
        }

        @Override
        public void m_142466_(CompoundTag nbt) {
            super.m_142466_(nbt);
            // Every slot is emptied first, so a slot absent from the tag ends up empty instead of
            // keeping a stale stack.
            for (int i = 0; i < SIZE; i++) items.m_6836_(i, ItemStack.f_41583_);
            ListTag list = nbt.m_128437_("Items", 10); // 10 = compound tag type
            for (int i = 0; i < list.size(); i++) {
                CompoundTag t = list.m_128728_(i);
                // The & 255 reads the byte as unsigned. Indices 12 to 255 fail the SIZE check and
                // are skipped.
                int slot = t.m_128445_("Slot") & 255;
                if (slot < SIZE) items.m_6836_(slot, ItemStack.m_41712_(t));
            }
        }
    }
}
