/*
 * Wand focus that, when cast at a block, places one travel-fire block in the cell beside the
 * struck face, turned to the player's facing, and records it in TravelFireData. cast runs a fixed
 * chain of guards: wand type, a block hit, checks on the target cell and the cell below it, and
 * research for server players. It then returns early on the client, and on the server fires the
 * Forge placement event, charges the focus costs, frees room in TravelFireData, sets the block and
 * registers it.
 */
package dev.meltenor;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.ForgeEventFactory;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.LegacyAspect;
import tc4revival.aspect.TCAspects;
import tc4revival.content.CastingWandItem;
import tc4revival.content.FocusUpgrade;
import tc4revival.content.WandFocusItem;

import thaumcraft.api.ThaumcraftApiHelper;

/**
 * 旅火（仅方块）：在指向方块的相邻位置放置旅火方块；Fire+Entropy各500。
 * 需完成 “WT_TRAVEL_FIRE” 研究方可放置（创造模式除外）。
 */
public final class TravelFireFocus extends WandFocusItem {
    @Override public int color(ItemStack stack) { return 0xE88232; }
    @Override public String sortingPrefix() { return "WT_TRAVEL_FIRE"; }
    @Override public Map<Aspect, Integer> costs(ItemStack focus) {
        return Map.of(TCAspects.get(LegacyAspect.FIRE), 500, TCAspects.get(LegacyAspect.ENTROPY), 500);
    }
    @Override public int cooldownMillis(ItemStack focus) { return 1500; }
    @Override public List<FocusUpgrade> upgradesForRank(ItemStack focus, int rank) { return List.of(); }

    @Override
    public InteractionResultHolder<ItemStack> cast(ItemStack wand, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!(wand.m_41720_() instanceof CastingWandItem wandItem)) return InteractionResultHolder.m_19100_(wand);
        if (hit.m_6662_() != HitResult.Type.BLOCK) return InteractionResultHolder.m_19100_(wand);
        // The target is the neighbour of the hit block across the hit face; a hit on the top face
        // of a block at y=64 targets y=65.
        BlockPos pos = hit.m_82425_().m_121945_(hit.m_82434_());
        if (!level.m_8055_(pos).m_60795_() || !level.m_6425_(pos).m_76178_()
                || !level.m_8055_(pos.m_7495_()).m_60783_(level, pos.m_7495_(), Direction.UP)
                || !level.m_45933_(null, new AABB(pos)).isEmpty()
                || !level.m_7966_(player, pos) || !player.m_36204_(pos, hit.m_82434_(), wand)) {
            return InteractionResultHolder.m_19100_(wand);
        }
        // The check runs only for ServerPlayer instances, so it is skipped on the client.
        if (player instanceof ServerPlayer sp && !player.m_7500_() && !ThaumcraftApiHelper.isResearchComplete(sp, "WT_TRAVEL_FIRE")) return InteractionResultHolder.m_19100_(wand);
        // The client stops here without charging or placing anything.
        if (level.f_46443_) return InteractionResultHolder.m_19090_(wand);
        // The placement event fires before charging, so a cancelled placement costs nothing.
        if (ForgeEventFactory.onBlockPlace(player, BlockSnapshot.create(level.m_46472_(), level, pos), hit.m_82434_())) {
            return InteractionResultHolder.m_19100_(wand);
        }
        // Charging comes before TravelFireData is touched, so a failed charge leaves earlier
        // placements in place.
        if (!wandItem.consumeForPlayer(wand, player, costs(WandFocusItem.attached(wand)), false, false, true)) {
            return InteractionResultHolder.m_19100_(wand);
        }
        ServerPlayer server = (ServerPlayer) player;
        // 为本次部署腾出位置
        TravelFireData.makeRoom(server.f_8924_, player.m_20148_());
        // 放置朝向玩家面向的旅火方块
        level.m_7731_(pos, MelteNor.TRAVEL_FIRE.get().m_49966_()
                .m_61124_(TravelFireBlock.FACING, player.m_6350_()), 3);
        // The position is registered only after the charge succeeded and the block was set.
        TravelFireData.get(server.m_284548_()).add(server.m_284548_(), player.m_20148_(), pos);
        return InteractionResultHolder.m_19096_(wand);
    }
}
