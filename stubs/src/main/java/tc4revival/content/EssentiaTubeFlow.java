// Stand-in for the host mod's tc4revival.content.EssentiaTubeFlow: the flow kind of a tube.
package tc4revival.content;

public record EssentiaTubeFlow(Kind kind) {
    public enum Kind { NORMAL, BUFFER, FILTER, VALVE, RESTRICTED }
}
