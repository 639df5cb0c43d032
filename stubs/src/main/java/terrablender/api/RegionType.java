// Stand-in for TerraBlender's terrablender.api.RegionType: only what the mod names.
package terrablender.api;

/**
 * Only OVERWORLD here; TerraBlender's RegionType also has NETHER.
 */
public enum RegionType { OVERWORLD }
