// Stand-in for the host mod's tc4revival.content.FocusUpgrade: upgrades a wand focus can carry.
package tc4revival.content;

public enum FocusUpgrade { FRUGAL, POTENCY, ENLARGE }
