// Stand-in for the host mod's tc4revival.content.EldritchRingStructure: the structure start the add-on restricts.
package tc4revival.content;

import java.util.Optional;
import net.minecraft.world.level.levelgen.structure.Structure;

public class EldritchRingStructure {
    public Optional<Structure.GenerationStub> findGenerationPoint(Structure.GenerationContext context) { return Optional.empty(); }
}
