// Stand-in for Distant Horizons' com.seibel.distanthorizons.api.enums.rendering.EDhApiFogFalloff: fog falloff curves.
package com.seibel.distanthorizons.api.enums.rendering;

/**
 * Only LINEAR exists here; Distant Horizons' enum has further falloff curves.
 */
public enum EDhApiFogFalloff { LINEAR }
