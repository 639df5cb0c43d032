// Stand-in for the host mod's tc4revival.content.AuraNodeType: kinds of aura node.
package tc4revival.content;

public enum AuraNodeType { NORMAL, PURE }
