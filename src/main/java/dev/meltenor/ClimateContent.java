/*
 * Declares the climate content in the meltenor namespace: four mob effects, four plain items and
 * five particle types, all registered in one RegisterEvent handler. The public RegistryObject
 * handles are looked up by id and resolve once that registration has run, so nothing may read them
 * earlier. Two damage type keys are only declared here, and damage() resolves them through the
 * entity's level registry. Common setup adds compost chances for the two leftover items, and every
 * creative tab in the meltenor namespace receives the four items.
 */
package dev.meltenor;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.ComposterBlock;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "meltenor", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ClimateContent {
    private ClimateContent() {}
    /**
     * All content ids share the meltenor namespace; a typo in a path here and in register() would
     * leave the matching handle unresolved.
     */
    static ResourceLocation id(String path) { return new ResourceLocation("meltenor", path); }

    public static final RegistryObject<MobEffect> WARMTH = RegistryObject.create(id("warmth"), ForgeRegistries.MOB_EFFECTS);
    public static final RegistryObject<MobEffect> FRIGIDNESS = RegistryObject.create(id("frigidness"), ForgeRegistries.MOB_EFFECTS);
    public static final RegistryObject<MobEffect> GRACE = RegistryObject.create(id("grace"), ForgeRegistries.MOB_EFFECTS);
    public static final RegistryObject<MobEffect> SHIVER = RegistryObject.create(id("shiver"), ForgeRegistries.MOB_EFFECTS);
    public static final RegistryObject<Item> GOAT_FUR = RegistryObject.create(id("goat_fur"), ForgeRegistries.ITEMS);
    public static final RegistryObject<Item> HOGLIN_HIDE = RegistryObject.create(id("hoglin_hide"), ForgeRegistries.ITEMS);
    public static final RegistryObject<Item> LEFTOVER_MEAT = RegistryObject.create(id("leftover_meat"), ForgeRegistries.ITEMS);
    public static final RegistryObject<Item> LEFTOVER_VEGETABLE = RegistryObject.create(id("leftover_vegetable"), ForgeRegistries.ITEMS);
    public static final RegistryObject<ParticleType<?>> BREATH = RegistryObject.create(id("breath"), ForgeRegistries.PARTICLE_TYPES);
    /**
     * The cast holds because register() creates a SimpleParticleType for every particle id; each
     * accessor below follows the same pattern.
     */
    public static SimpleParticleType breath() { return (SimpleParticleType) BREATH.get(); }
    public static final RegistryObject<ParticleType<?>> WIND_STREAK = RegistryObject.create(id("wind_streak"), ForgeRegistries.PARTICLE_TYPES);
    public static SimpleParticleType windStreak() { return (SimpleParticleType) WIND_STREAK.get(); }
    public static final RegistryObject<ParticleType<?>> WIND_RIBBON = RegistryObject.create(id("wind_ribbon"), ForgeRegistries.PARTICLE_TYPES);
    public static SimpleParticleType windRibbon() { return (SimpleParticleType) WIND_RIBBON.get(); }
    public static final RegistryObject<ParticleType<?>> FOG_HALO = RegistryObject.create(id("fog_halo"), ForgeRegistries.PARTICLE_TYPES);
    public static SimpleParticleType fogHalo() { return (SimpleParticleType) FOG_HALO.get(); }
    public static final RegistryObject<ParticleType<?>> WIND_LEAF = RegistryObject.create(id("wind_leaf"), ForgeRegistries.PARTICLE_TYPES);
    public static SimpleParticleType windLeaf() { return (SimpleParticleType) WIND_LEAF.get(); }

    /**
     * These are keys only; damage() needs a damage type with each id in the level's registry, or
     * the lookup fails.
     */
    public static final ResourceKey<DamageType> HYPOTHERMIA = ResourceKey.m_135785_(Registries.f_268580_, id("hypothermia"));
    public static final ResourceKey<DamageType> HEATSTROKE = ResourceKey.m_135785_(Registries.f_268580_, id("heatstroke"));
    /**
     * Each call builds a new DamageSource from the looked-up type alone, with no attacking or
     * direct entity attached.
     */
    static DamageSource damage(LivingEntity entity, ResourceKey<DamageType> key) { return new DamageSource(entity.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(key)); }

    /**
     * A minimal subclass so the four effects can be created with just a category and a colour and
     * no extra behaviour.
     */
    static final class Effect extends MobEffect { Effect(MobEffectCategory category, int color) { super(category, color); } }

    @SubscribeEvent public static void register(RegisterEvent event) {
        event.register(ForgeRegistries.Keys.MOB_EFFECTS, helper -> {
            helper.register(id("warmth"), new Effect(MobEffectCategory.BENEFICIAL, 0xF0A04A));
            helper.register(id("frigidness"), new Effect(MobEffectCategory.BENEFICIAL, 0x7FD4F0));
            helper.register(id("grace"), new Effect(MobEffectCategory.BENEFICIAL, 0xD8C8FF));
            // Shiver is the only harmful effect; the other three are beneficial.
            helper.register(id("shiver"), new Effect(MobEffectCategory.HARMFUL, 0x9EC8E0));
        });
        event.register(ForgeRegistries.Keys.ITEMS, helper -> {
            helper.register(id("goat_fur"), new Item(new Item.Properties()));
            helper.register(id("hoglin_hide"), new Item(new Item.Properties()));
            helper.register(id("leftover_meat"), new Item(new Item.Properties()));
            helper.register(id("leftover_vegetable"), new Item(new Item.Properties()));
        });
        event.register(ForgeRegistries.Keys.PARTICLE_TYPES, helper -> {
            helper.register(id("breath"), new SimpleParticleType(false) {});
            helper.register(id("wind_streak"), new SimpleParticleType(false) {});
            helper.register(id("wind_ribbon"), new SimpleParticleType(false) {});
            helper.register(id("wind_leaf"), new SimpleParticleType(false) {});
            // fog_halo alone passes true to the constructor; the other four particle types pass
            // false.
            helper.register(id("fog_halo"), new SimpleParticleType(true) {});
        });
    }

    /**
     * The composter chance map is a plain shared map, so the writes are queued onto the main
     * thread.
     */
    @SubscribeEvent public static void compost(FMLCommonSetupEvent event) { event.enqueueWork(() -> {
        ComposterBlock.f_51914_.put(LEFTOVER_MEAT.get(), 0.30f);
        // Meat gets a 0.30 chance per item to raise the composter level and vegetables get 0.50.
        ComposterBlock.f_51914_.put(LEFTOVER_VEGETABLE.get(), 0.50f);
    }); }

    @SubscribeEvent public static void tabs(BuildCreativeModeTabContentsEvent event) {
        // Only tabs in the meltenor namespace get these items, and each such tab gets all four.
        if (!event.getTabKey().m_135782_().m_135827_().equals("meltenor")) return;
        // The items appear in the tab in the order they are accepted here.
        event.m_246342_(new ItemStack(GOAT_FUR.get()));
        event.m_246342_(new ItemStack(HOGLIN_HIDE.get()));
        event.m_246342_(new ItemStack(LEFTOVER_MEAT.get()));
        event.m_246342_(new ItemStack(LEFTOVER_VEGETABLE.get()));
    }
}
