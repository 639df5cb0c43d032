// Stand-in for Minecraft's net.minecraft.world.level.block.Block: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.common.ToolActions;

public class Block extends BlockBehaviour implements ItemLike {
    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultState;
    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        f_49792_ = builder.m_61101_(BlockState::new);
        m_49959_(f_49792_.m_61090_());
    }
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {}
    protected final void m_49959_(BlockState state) { defaultState = state; }
    public final BlockState m_49966_() { return defaultState; }
    public StateDefinition<Block, BlockState> m_49965_() { return f_49792_; }
    public BlockState m_5573_(BlockPlaceContext context) { return m_49966_(); }
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {}
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {}
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {}
    public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) { return new ItemStack(this); }
    public String m_7705_() { ResourceLocation id = key(); return id == null ? "block.unregistered" : "block." + id.m_135827_() + "." + id.m_135815_().replace('/', '.'); }
    public MutableComponent m_49954_() { return Component.m_237115_(m_7705_()); }
    @Override public Item m_5456_() { ResourceLocation id = key(); Item item = id == null ? null : BuiltInRegistries.f_257033_.m_7745_(id); return item == null ? Items.f_41852_ : item; }
    private ResourceLocation key() { return BuiltInRegistries.f_256975_.m_7981_(this); }
    public boolean inTag(TagKey<Block> tag) { Holder.Reference<Block> h = BuiltInRegistries.registry(tag.f_203867_()).holder(this); return h != null && h.m_203656_(tag); }
    public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) { return Shapes.m_83048_(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16); }
    /**
     * Samples the centres of a 16 by 16 grid on the face, so gaps narrower than a sixteenth can
     * pass; Minecraft compares the whole face shape exactly.
     */
    public static boolean m_49918_(VoxelShape shape, Direction side) {
        int axis = side.m_122434_().ordinal();
        boolean positive = side.m_122421_() == Direction.AxisDirection.POSITIVE;
        for (int i = 0; i < 16; i++) for (int j = 0; j < 16; j++) {
            double u = (i + 0.5) / 16, v = (j + 0.5) / 16;
            boolean covered = false;
            for (AABB b : shape.m_83299_()) {
                double[] lo = {b.f_82288_, b.f_82289_, b.f_82290_}, hi = {b.f_82291_, b.f_82292_, b.f_82293_};
                int a1 = (axis + 1) % 3, a2 = (axis + 2) % 3;
                if ((positive ? hi[axis] >= 1 : lo[axis] <= 0) && lo[a1] <= u && hi[a1] >= u && lo[a2] <= v && hi[a2] >= v) { covered = true; break; }
            }
            if (!covered) return false;
        }
        return true;
    }
    /**
     * Drops whatever the doTileDrops game rule says, which Minecraft's popResource checks first.
     */
    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        if (level.f_46443_ || stack.m_41619_()) return;
        double x = pos.m_123341_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.5, y = pos.m_123342_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.5, z = pos.m_123343_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.5;
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        item.m_32060_();
        level.m_7967_(item);
    }
    @Override public String toString() { ResourceLocation id = key(); return "Block{" + (id == null ? getClass().getSimpleName() : id) + "}"; }
    public void initializeClient(java.util.function.Consumer<net.minecraftforge.client.extensions.common.IClientBlockExtensions> consumer) {}
    /** Forge's default answer for a tool's use on this block: an axe strips what the game strips. */
    public BlockState getToolModifiedState(BlockState state, UseOnContext context, ToolAction action, boolean simulate) {
        return action == ToolActions.AXE_STRIP && context.m_43722_().m_41720_() instanceof AxeItem ? AxeItem.getAxeStrippingState(state) : null;
    }
}
