/*
 * Reads and writes two private AbstractFurnaceBlockEntity fields through reflection, with both
 * fields resolved once when the class is initialised.
 */
package dev.meltenor;

import java.lang.reflect.Field;

import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;

public final class FurnaceAccess {
    /**
     * If either field cannot be found, class initialisation fails, so the first use of
     * FurnaceAccess throws.
     */
    private static final Field TIME = find("litTime", "f_58316_");
    private static final Field DURATION = find("litDuration", "f_58317_");

    private static Field find(String name, String obfuscated) {
        // Tries the plain name first, then the second spelling; setAccessible lets getInt and
        // setInt reach the private field.
        for (String candidate : new String[]{name, obfuscated}) {
            try {
                Field field = AbstractFurnaceBlockEntity.class.getDeclaredField(candidate);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignore) {
                // Try the remaining environment spellings before failing.
            }
        }
        throw new IllegalStateException("Unsupported furnace fields; requires Forge 1.20.1");
    }

    public static int time(AbstractFurnaceBlockEntity furnace) {
        try {
            return TIME.getInt(furnace);
        } catch (IllegalAccessException e) {
            // Wraps the checked access exception so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    public static void time(AbstractFurnaceBlockEntity furnace, int time) {
        try {
            // Negative values are stored as 0, so time(furnace, -5) leaves 0.
            TIME.setInt(furnace, Math.max(0, time));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void duration(AbstractFurnaceBlockEntity furnace, int duration) {
        try {
            // Unlike the time setter, the duration is stored without clamping.
            DURATION.setInt(furnace, duration);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
