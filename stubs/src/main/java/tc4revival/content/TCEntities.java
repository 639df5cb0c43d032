// Stand-in for the host mod's tc4revival.content.TCEntities: the host's entity types under thaumcraft: ids.
package tc4revival.content;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class TCEntities {
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "thaumcraft");
    public static final RegistryObject<EntityType<CultistKnightEntity>> CULTIST_KNIGHT = mob("cultist_knight", CultistKnightEntity::new, 0.6F, 1.95F);
    public static final RegistryObject<EntityType<TCMonster>> CULTIST_CLERIC = mob("cultist_cleric", TCMonster::new, 0.6F, 1.95F);
    public static final RegistryObject<EntityType<EldritchGuardianEntity>> ELDRITCH_GUARDIAN = mob("eldritch_guardian", EldritchGuardianEntity::new, 0.6F, 2.4F);
    public static final RegistryObject<EntityType<TCMonster>> TAINTACLE_SMALL = mob("taintacle_small", TCMonster::new, 0.3F, 1.2F);
    public static final RegistryObject<EntityType<TCMonster>> TAINT_SPORE = mob("taint_spore", TCMonster::new, 0.5F, 0.5F);
    private TCEntities() {}
    private static <T extends Entity> RegistryObject<EntityType<T>> mob(String id, EntityType.EntityFactory<T> factory, float width, float height) {
        return ENTITIES.register(id, () -> EntityType.Builder.m_20704_(factory, MobCategory.MISC).m_20699_(width, height).m_20712_("thaumcraft:" + id));
    }
}
