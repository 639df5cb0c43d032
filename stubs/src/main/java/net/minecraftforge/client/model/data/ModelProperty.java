// Stand-in for Forge's net.minecraftforge.client.model.data.ModelProperty: only what the mod calls.
package net.minecraftforge.client.model.data;

/**
 * Unlike Forge's, this property takes no validity predicate and has no test method.
 */
public class ModelProperty<T> {
}
