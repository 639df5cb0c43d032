// Stand-in for Minecraft's net.minecraft.world.entity.player.Player: only what the mod calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;

public abstract class Player extends LivingEntity {
    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";
    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;
    public int f_36078_;
    public float f_36080_;
    public int totalExperience;
    protected boolean creative, spectator;
    private GlobalPos lastDeath;

    protected Player(Level level, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.profile = profile;
        if (profile != null && profile.getId() != null) setUUID(profile.getId());
        this.f_36095_ = new InventoryMenu(inventory, !level.f_46443_, this);
        this.f_36096_ = f_36095_;
    }

    @Override
    public void setHealth(float health) {
        boolean alive = m_21223_() > 0;
        super.setHealth(health);
        if (alive && m_21223_() <= 0) lastDeath = GlobalPos.m_122643_(m_9236_().m_46472_(), m_20183_());
    }
    public Optional<GlobalPos> m_219759_() { return Optional.ofNullable(lastDeath); }

    /** A player's death drops its inventory unless keepInventory is on, and offers its experience through Forge's event (no orbs here). */
    @Override
    protected void dropDeathLoot(List<ItemEntity> drops) {
        boolean keep = m_9236_().m_46469_().m_46207_(GameRules.f_46133_);
        if (!keep) {
            for (int i = 0; i < inventory.m_6643_(); i++)
                if (!inventory.m_8020_(i).m_41619_()) drops.add(new ItemEntity(m_9236_(), m_20185_(), m_146892_().f_82480_ - 0.3, m_20189_(), inventory.m_8020_(i)));
            inventory.m_6211_();
        }
        // The event gets all of totalExperience, unlike Minecraft, where a dying player's
        // experience reward is seven per level and capped at 100.
        MinecraftForge.EVENT_BUS.post(new LivingExperienceDropEvent(this, keep ? 0 : totalExperience));
    }

    public GameProfile m_36316_() { return profile; }
    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    public FoodData m_36324_() { return foodData; }

    public boolean m_7500_() { return creative; }
    @Override public boolean m_5833_() { return spectator; }
    public void setGameMode(boolean creative, boolean spectator) {
        this.creative = creative;
        this.spectator = spectator;
        abilities.f_35937_ = creative;
        abilities.mayBuild = !spectator;
        if (!creative && !spectator) abilities.f_35935_ = false;
    }

    @Override public Component m_5446_() { return Component.m_237113_(profile == null ? "Player" : profile.getName()); }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.selectedItem();
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(slot.armor);
        };
    }
    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            default -> inventory.armor.set(slot.armor, stack);
        }
    }
    @Override public Iterable<ItemStack> m_6168_() { return inventory.armor; }
    @Override public void m_8119_() { super.m_8119_(); if (m_9236_() != null && !m_9236_().f_46443_) inventory.tickItems(); }

    public boolean m_36341_() { return m_6144_(); }
    public boolean m_36204_(BlockPos pos, Direction side, ItemStack stack) { return abilities.mayBuild; }
    /**
     * Every part counts as shown in this stub, unlike Minecraft, which reads the player's skin
     * customisation settings.
     */
    public boolean m_36170_(PlayerModelPart part) { return true; }
    public void m_36399_(float exhaustion) { if (!abilities.f_35937_ && !m_9236_().f_46443_) foodData.addExhaustion(exhaustion); }

    public int m_36323_() {
        return f_36078_ >= 30 ? 112 + (f_36078_ - 30) * 9 : f_36078_ >= 15 ? 37 + (f_36078_ - 15) * 5 : 7 + f_36078_ * 2;
    }
    public void m_6756_(int xp) {
        f_36080_ += (float) xp / m_36323_();
        totalExperience += xp;
        while (f_36080_ >= 1.0F) {
            f_36080_ = (f_36080_ - 1.0F) * m_36323_();
            f_36078_++;
            f_36080_ /= m_36323_();
        }
    }

    /**
     * The randomly flag is ignored and the item gets no throw motion here, unlike Minecraft, which
     * throws it forward or in a random direction.
     */
    public ItemEntity m_36176_(ItemStack stack, boolean randomly) {
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_146892_().f_82480_ - 0.3, m_20189_(), stack);
        item.m_32060_();
        if (!m_9236_().f_46443_) m_9236_().m_7967_(item);
        return item;
    }

    public void m_5661_(Component message, boolean actionBar) {}
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public OptionalInt m_5893_(MenuProvider provider) { return OptionalInt.empty(); }
    /** Closes the open menu: the inventory menu is open again. */
    public void m_6915_() { f_36096_ = f_36095_; }

    public enum BedSleepingProblem { OTHER_PROBLEM }
}
