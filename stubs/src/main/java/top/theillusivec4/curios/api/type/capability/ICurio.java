// Stand-in for Curios' top.theillusivec4.curios.api.type.capability.ICurio: what happens to a curio on death.
package top.theillusivec4.curios.api.type.capability;

public interface ICurio {
    /**
     * Curios' DropRule also has ALWAYS_DROP and DESTROY.
     */
    enum DropRule { DEFAULT, ALWAYS_KEEP }
}
