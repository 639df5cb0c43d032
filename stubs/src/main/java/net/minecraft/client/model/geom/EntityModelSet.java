// Stand-in for Minecraft's net.minecraft.client.model.geom.EntityModelSet: only what the mod calls.
package net.minecraft.client.model.geom;

/**
 * Holds no models.
 */
public class EntityModelSet {
}
