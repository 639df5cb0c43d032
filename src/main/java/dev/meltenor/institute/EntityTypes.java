/*
 * Builds a BlockEntityType through reflection. A dynamic proxy implements BlockEntityType's nested
 * BlockEntitySupplier interface by forwarding (pos, state) to the given factory. That proxy is
 * passed to BlockEntityType.Builder's static method, which is looked up by name.
 * Institute.register calls create for each of its block entity types, and any reflective failure
 * becomes an IllegalStateException.
 */
package dev.meltenor.institute;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

final class EntityTypes {
    private EntityTypes() {}

    static <T extends BlockEntity> BlockEntityType<T> create(
            BiFunction<BlockPos, BlockState, T> factory, Block... blocks) {
        try {
            Class<?> supplier = Class.forName(
                    "net.minecraft.world.level.block.entity.BlockEntityType$BlockEntitySupplier");
            Object impl = Proxy.newProxyInstance(supplier.getClassLoader(), new Class<?>[]{supplier},
                    (proxy, method, args) -> {
                        // Any call with exactly a BlockPos and a BlockState goes to the factory,
                        // whatever the method's name; this is how the supplier's single method
                        // reaches the constructor reference.
                        if (args != null && args.length == 2 && args[0] instanceof BlockPos pos
                                && args[1] instanceof BlockState state) {
                            return factory.apply(pos, state);
                        }
                        // The handler is also asked for Object's methods, so those get answers
                        // here; any other method throws.
                        if (method.getName().equals("toString")) return "MelteNor institute block entity factory";
                        if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
                        if (method.getName().equals("equals")) return proxy == args[0];
                        throw new UnsupportedOperationException(method.toString());
                    });
            Method of;
            try {
                // getDeclaredMethod needs the exact parameter types, so the proxy's interface
                // class and Block[] must match the declaration.
                of = BlockEntityType.Builder.class.getDeclaredMethod("of", supplier, Block[].class);
            } catch (NoSuchMethodException e) {
                // Fall back to the SRG name outside a deobfuscated environment
                of = BlockEntityType.Builder.class.getDeclaredMethod("m_155273_", supplier, Block[].class);
            }
            // setAccessible lets the invoke below succeed even if the method is not public.
            of.setAccessible(true);
            // The receiver is null because the method is static, and blocks is passed as the
            // single Block[] argument.
            var builder = (BlockEntityType.Builder<T>) of.invoke(null, impl, blocks);
            return builder.m_58966_(null);
        } catch (ReflectiveOperationException e) {
            // ReflectiveOperationException covers a missing interface, a missing method and a
            // failed invoke; each one surfaces as an IllegalStateException during registration.
            throw new IllegalStateException(
                    "Cannot register MelteNor block entities for Minecraft 1.20.1", e);
        }
    }
}
