// Stand-in for Minecraft's net.minecraft.world.entity.EntityType: only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Goat> f_147035_ = new EntityType<>(Goat::new, MobCategory.MISC, 0.9F, 1.3F, null);
    public static final EntityType<Mob> f_20453_ = new EntityType<>(null, MobCategory.MISC, 4.0F, 4.0F, null);
    public static final EntityType<Mob> f_20456_ = new EntityType<>(null, MobCategory.MISC, 1.4F, 1.4F, null);
    public static final EntityType<Mob> f_20510_ = new EntityType<>(null, MobCategory.MISC, 0.9F, 1.4F, null);
    public static final EntityType<Mob> f_20520_ = new EntityType<>(null, MobCategory.MISC, 0.9F, 1.4F, null);
    public static final EntityType<Mob> f_20555_ = new EntityType<>(null, MobCategory.MISC, 0.9F, 1.4F, null);
    public static final EntityType<Mob> f_20557_ = new EntityType<>(null, MobCategory.MISC, 0.9F, 1.4F, null);
    public static final EntityType<Player> f_20532_ = new EntityType<>(null, MobCategory.MISC, 0.6F, 1.8F, null);

    private final EntityFactory<T> factory;
    public final MobCategory category;
    public final float width, height;
    public final String id;

    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, String id) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.id = id;
    }

    public T m_20615_(Level level) { return factory == null ? null : factory.create(this, level); }

    /**
     * Made from the build id, so goat gives entity.goat; the game uses the registry key, giving
     * entity.minecraft.goat.
     */
    public String descriptionId() { return id == null ? null : "entity." + id.replace(':', '.'); }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F, height = 1.8F;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }
        public Builder<T> m_20699_(float width, float height) { this.width = width; this.height = height; return this; }
        /**
         * This and the next method drop their arguments; the game's builder stores them as the
         * type's tracking range and update interval.
         */
        public Builder<T> m_20702_(int range) { return this; }
        public Builder<T> m_20717_(int interval) { return this; }
        public EntityType<T> m_20712_(String id) { return new EntityType<>(factory, category, width, height, id); }
    }
}
