// Stand-in for the host mod's tc4revival.content.EssentiaTubeBlock: a tube block of one flow kind.
package tc4revival.content;

public class EssentiaTubeBlock extends TCEntityBlock {
    private final EssentiaTubeFlow.Kind kind;
    public EssentiaTubeBlock(EssentiaTubeFlow.Kind kind) { super(TCArcane.TUBE_ENTITY); this.kind = kind; }
    public EssentiaTubeFlow.Kind kind() { return kind; }
}
