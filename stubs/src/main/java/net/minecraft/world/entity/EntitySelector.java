// Stand-in for Minecraft's net.minecraft.world.entity.EntitySelector: only what the mod calls.
package net.minecraft.world.entity;

import java.util.function.Predicate;

public final class EntitySelector {
    private EntitySelector() {}

    public static final Predicate<Entity> f_20408_ = e -> e.m_6084_() && !e.m_5833_();
}
