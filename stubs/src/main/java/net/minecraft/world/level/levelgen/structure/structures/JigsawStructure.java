// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.structures.JigsawStructure: the mixin target, with its start pool; no template system, so the start is placed at the chunk's corner on the surface with no pieces.
package net.minecraft.world.level.levelgen.structure.structures;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;

public abstract class JigsawStructure extends Structure {
    private final Holder<StructureTemplatePool> f_227605_;
    /**
     * Takes only settings and the pool, where the game's jigsaw structure also takes start height,
     * depth and distance limits.
     */
    protected JigsawStructure(StructureSettings settings, Holder<StructureTemplatePool> startPool) { super(settings); f_227605_ = startPool; }
    @Override protected Optional<GenerationStub> m_214086_(GenerationContext context) {
        int x = context.f_226628_().m_45604_(), z = context.f_226628_().m_45605_();
        int y = context.f_226622_().m_214096_(x, z, Heightmap.Types.WORLD_SURFACE_WG, context.f_226629_(), context.f_226624_());
        return Optional.of(new GenerationStub(new BlockPos(x, y, z), builder -> {}));
    }
}
