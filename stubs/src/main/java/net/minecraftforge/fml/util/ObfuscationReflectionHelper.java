// Stand-in for Forge's net.minecraftforge.fml.util.ObfuscationReflectionHelper: names are already the stand-ins' own.
package net.minecraftforge.fml.util;

import java.lang.reflect.Field;

public class ObfuscationReflectionHelper {
    public static <T> Field findField(Class<? super T> clazz, String fieldName) {
        // Uses the name as given; Forge remaps it first.
        try { Field f = clazz.getDeclaredField(fieldName); f.setAccessible(true); return f; }
        catch (NoSuchFieldException e) { throw new UnableToFindFieldException(e); }
    }
    public static class UnableToFindFieldException extends RuntimeException {
        UnableToFindFieldException(Exception cause) { super(cause); }
    }
}
