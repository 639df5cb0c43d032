/*
 * Builds a BlockEntityType for the given blocks without compiling against the nested supplier
 * interface. A dynamic proxy implements that interface, reflection finds the Builder factory
 * method under either of two names, and the resulting builder is finished by calling m_58966_ with
 * null. The overload without a constructor uses HeatEntity::new, and any reflective failure
 * becomes an IllegalStateException.
 */
package dev.meltenor;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

final class HeatEntityFactory {
    private HeatEntityFactory() {}

    static BlockEntityType<HeatEntity> create(Block... blocks) {
        return create(HeatEntity::new, blocks);
    }

    static <T extends BlockEntity> BlockEntityType<T> create(BiFunction<BlockPos, BlockState, T> constructor, Block... blocks) {
        try {
            Class<?> supplierType = Class.forName("net.minecraft.world.level.block.entity.BlockEntityType$BlockEntitySupplier");
            // Any call with a BlockPos and a BlockState goes to the constructor. equals and
            // hashCode both use identity so they agree, toString returns a fixed label, and any
            // other method throws.
            Object supplier = Proxy.newProxyInstance(supplierType.getClassLoader(), new Class<?>[]{supplierType}, (proxy, method, arguments) -> {
                if (arguments != null && arguments.length == 2 && arguments[0] instanceof BlockPos pos && arguments[1] instanceof BlockState state)
                    return constructor.apply(pos, state);
                if (method.getName().equals("toString")) return "MelteNor block entity factory";
                if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
                if (method.getName().equals("equals")) return proxy == arguments[0];
                throw new UnsupportedOperationException(method.toString());
            });
            Method of;
            try {
                // Looks up "of" first and tries "m_155273_" only when that name is absent.
                of = BlockEntityType.Builder.class.getDeclaredMethod("of", supplierType, Block[].class);
            } catch (NoSuchMethodException stable) {
                of = BlockEntityType.Builder.class.getDeclaredMethod("m_155273_", supplierType, Block[].class);
            }
            of.setAccessible(true);
            // The cast is unchecked; the type parameter comes only from the constructor passed in.
            return (BlockEntityType<T>) ((BlockEntityType.Builder<?>) of.invoke(null, supplier, blocks)).m_58966_(null);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Cannot register MelteNor block entities for Minecraft 1.20.1", exception);
        }
    }
}
