// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.structures.JigsawStructure: the mixin target, with its start pool.
package net.minecraft.world.level.levelgen.structure.structures;

import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;

public abstract class JigsawStructure extends Structure {
    private final Holder<StructureTemplatePool> f_227605_;
    protected JigsawStructure(StructureSettings settings, Holder<StructureTemplatePool> startPool) { super(settings); f_227605_ = startPool; }
    @Override protected abstract Optional<GenerationStub> m_214086_(GenerationContext context);
}
