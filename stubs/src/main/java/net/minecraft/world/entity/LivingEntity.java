// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity: only what the mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;

public abstract class LivingEntity extends Entity {
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final EnumMap<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    /**
     * Max health is a plain field here, while Minecraft reads it from the entity's max-health
     * attribute, so no attribute modifier ever changes it in this stub.
     */
    private float health, maxHealth = 20.0F, absorption;
    public float f_20883_, f_20884_, f_20885_, f_20886_;
    public boolean fallFlying;
    public ItemStack useItem = ItemStack.f_41583_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = maxHealth;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        if (m_9236_() == null || m_9236_().f_46443_) return;
        for (MobEffectInstance fx : new ArrayList<>(effects.values())) {
            if (fx.m_19544_().m_6584_(fx.m_19557_(), fx.m_19564_())) fx.m_19544_().m_6742_(this, fx.m_19564_());
            if (!fx.tickDown()) effects.remove(fx.m_19544_());
        }
    }

    public float m_21223_() { return health; }
    public void setHealth(float health) { this.health = Math.max(0, Math.min(health, m_21233_())); }
    @Override public boolean m_6084_() { return super.m_6084_() && health > 0; }
    public float m_21233_() { return maxHealth; }
    public void setMaxHealth(float max) { maxHealth = max; health = Math.min(health, max); }
    public float m_6103_() { return absorption; }
    public void setAbsorption(float absorption) { this.absorption = absorption; }
    public int m_21230_() {
        int total = 0;
        for (ItemStack s : m_6168_()) if (s.m_41720_() instanceof net.minecraft.world.item.ArmorItem armor) total += armor.m_40404_();
        return total;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (!m_6084_() || amount <= 0) return false;
        float soaked = Math.min(absorption, amount);
        absorption -= soaked;
        setHealth(health - (amount - soaked));
        if (health <= 0) die(source);
        return true;
    }

    /** The game's death: Forge's death event (cancelled, it lives on), then the drops, captured into Forge's drops event and added to the level unless that is cancelled. A dead mob leaves the level at its tick. */
    protected void die(DamageSource source) {
        if (m_9236_().f_46443_ || MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        List<ItemEntity> drops = new ArrayList<>();
        dropDeathLoot(drops);
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, drops, 0))) drops.forEach(m_9236_()::m_7967_);
    }

    /** A mob has no loot table here, so none of its own. */
    protected void dropDeathLoot(List<ItemEntity> drops) {}

    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }
    public MobEffectInstance m_21124_(MobEffect effect) { return effects.get(effect); }
    public boolean m_21195_(MobEffect effect) { return effects.remove(effect) != null; }
    public void removeEffects() { effects.clear(); }
    public boolean m_7292_(MobEffectInstance fx) {
        MobEffectInstance old = effects.get(fx.m_19544_());
        if (old == null || fx.m_19564_() > old.m_19564_() || fx.m_19564_() == old.m_19564_() && length(fx) > length(old)) {
            effects.put(fx.m_19544_(), new MobEffectInstance(fx));
            return true;
        }
        return false;
    }

    private static int length(MobEffectInstance fx) { return fx.m_267577_() ? Integer.MAX_VALUE : fx.m_19557_(); }

    /**
     * Any attribute is made on first request with its default base, whereas Minecraft gives null
     * for an attribute the entity type was not built with.
     */
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public Iterable<ItemStack> m_6168_() {
        List<ItemStack> armor = new ArrayList<>();
        for (EquipmentSlot s : EquipmentSlot.values()) if (s.armor >= 0) armor.add(m_6844_(s));
        return armor;
    }
    public ItemStack m_21120_(InteractionHand hand) { return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public ItemStack m_21205_() { return m_21120_(InteractionHand.MAIN_HAND); }
    public ItemStack m_21206_() { return m_21120_(InteractionHand.OFF_HAND); }
    public void m_21190_(InteractionHand hand) {}
    public void m_6672_(InteractionHand hand) { useItem = m_21120_(hand); }
    public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }
    public boolean m_21255_() { return fallFlying; }
    public boolean m_6162_() { return false; }
    public MobType m_6336_() { return MobType.UNDEFINED; }
}
