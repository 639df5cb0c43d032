/*
 * A single stateless check applied per pattern cell: exact id equality, widened to copper variants
 * only when the cell asks for a copper block.
 */
package dev.meltenor;

/** Which block ids fill a cell of the boiler pattern. */
public final class BoilerMaterials {
    private BoilerMaterials() {}

    /** Equal ids match; any copper block, waxed or weathered, stands for minecraft:copper_block. */
    public static boolean matches(String required, String actual) {
        if (required.equals(actual)) return true;
        // The whole id must match the pattern, so waxed_oxidized_copper passes while cut_copper or
        // copper_ore fail.
        return required.equals("minecraft:copper_block")
                && actual.matches("minecraft:(waxed_)?(copper_block|(exposed|weathered|oxidized)_copper)");
    }
}
