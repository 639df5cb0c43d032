// Stand-in for the host mod's tc4revival.research.ScanTargetSelector: the block a player looks at, as a scan target.
package tc4revival.research;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.registries.ForgeRegistries;
import tc4revival.aspect.AspectAmounts;
import tc4revival.content.RevealedAspectContainer;

public final class ScanTargetSelector {
    public record Selection(ScanTarget target, Component name) {}
    private ScanTargetSelector() {}
    public static Optional<Selection> select(ServerPlayer player) {
        if (!(player.m_19907_(8, 0, false) instanceof BlockHitResult hit) || hit.m_6662_() != HitResult.Type.BLOCK) return Optional.empty();
        BlockPos pos = hit.m_82425_();
        BlockState state = player.m_9236_().m_8055_(pos);
        if (state.m_60795_()) return Optional.empty();
        AspectAmounts aspects = player.m_9236_().m_7702_(pos) instanceof RevealedAspectContainer c ? c.revealedAspects() : new AspectAmounts();
        Optional<String> id = Optional.ofNullable(ForgeRegistries.BLOCKS.getKey(state.m_60734_())).map(Object::toString);
        return Optional.of(new Selection(new ScanTarget(ScanTarget.Kind.BLOCK, id, aspects), state.m_60734_().m_49954_()));
    }
}
