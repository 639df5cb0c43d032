/*
 * Registers a hot bottle, a bark item and a gossamer item, and hooks them into the game through
 * handlers on the mod bus and the Forge bus. The bottle keeps all of its state in two stack tag
 * keys, Water and Temperature. filled and heat read these keys, and they are written by use,
 * finishing, the once-a-second pass, the tooltip, the bar and the client model property. The
 * server handlers do four things: spawn bark when tagged blocks are stripped, swap bark item
 * entities from another namespace, trim one item's tooltip, and meter goat shearing through the
 * goat's persistent data. The client part registers the bottle's state property and draws a
 * ten-icon row that shows either cooling or warmth.
 */
package dev.meltenor;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryObject;

/**
 * Hot bottle, bark and ghast gossamer items, plus the events behind them:
 * bark from stripped logs, shearing goats for fur, extra mob drops and the
 * client-side warmth row.
 */
@Mod.EventBusSubscriber(modid = "meltenor", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class WinterGear {
    /**
     * Holds only static members and nested classes, so nothing creates an instance.
     */
    private WinterGear() {
    }

    /**
     * Every id in this class goes through here, so the registry paths, the model property name and
     * the icon texture all share the meltenor namespace.
     */
    static ResourceLocation id(String path) {
        return new ResourceLocation("meltenor", path);
    }

    /**
     * These hold ids rather than the items themselves, and they resolve only once register below
     * has put entries under the same three paths, so get must not be called before item
     * registration has run.
     */
    public static final RegistryObject<Item> HOT_BOTTLE = RegistryObject.create(id("hot_bottle"), ForgeRegistries.ITEMS);
    public static final RegistryObject<Item> BARK = RegistryObject.create(id("bark"), ForgeRegistries.ITEMS);
    public static final RegistryObject<Item> GOSSAMER = RegistryObject.create(id("ghast_gossamer"), ForgeRegistries.ITEMS);

    /** Heat of a bottle at which its bar shows full. */
    public static final double BOTTLE_MAX = 100.0;
    /** Cooling at which the warmth row is full while hot. */
    public static final double COOL_CAP = 24.0;

    /**
     * RegisterEvent fires once per registry, and event.register with the ITEMS key runs the lambda
     * only for the item registry. Bark is a plain Item with default properties.
     */
    @SubscribeEvent
    public static void register(RegisterEvent event) {
        event.register(ForgeRegistries.Keys.ITEMS, helper -> {
            helper.register(id("hot_bottle"), new HotBottle());
            helper.register(id("bark"), new Item(new Item.Properties()));
            helper.register(id("ghast_gossamer"), new Gossamer());
        });
    }

    /**
     * Adds the three stacks, in this fixed order, only when the string taken from the tab key
     * equals meltenor. Every other tab returns before anything is added.
     */
    @SubscribeEvent
    public static void tabs(BuildCreativeModeTabContentsEvent event) {
        if (!event.getTabKey().m_135782_().m_135827_().equals("meltenor")) {
            return;
        }
        event.m_246342_(new ItemStack(HOT_BOTTLE.get()));
        event.m_246342_(new ItemStack(BARK.get()));
        event.m_246342_(new ItemStack(GOSSAMER.get()));
    }

    // ---------------------------------------------------------------- bottle --

    static boolean filled(ItemStack stack) {
        // The Water boolean is written true when m_7203_ fills the bottle and false when m_5922_
        // empties it, so this flag is the bottle's only notion of full.
        return stack.m_41782_() && stack.m_41783_().m_128471_("Water");
    }

    /** The bottle's signed heat: negative cold, positive hot; 0 without a tag. */
    static double heat(ItemStack stack) {
        // In this class Temperature is set to 0 on filling and drinking, and is otherwise only
        // moved toward zero by the per-second pass.
        return stack.m_41782_() ? stack.m_41783_().m_128459_("Temperature") : 0;
    }

    /**
     * Holds no fields, so every difference between two bottles lives in the stack tag. Use,
     * duration, animation, finishing, ticking, tooltip and bar all read that tag through filled
     * and heat.
     */
    public static final class HotBottle extends Item {
        HotBottle() {
            super(new Properties().m_41487_(1));
        }

        /**
         * A filled stack goes to m_6672_ and is returned through m_19096_. An empty one clips with
         * ClipContext.Fluid.SOURCE_ONLY and fills only if the hit block's fluid matches
         * FluidTags.f_13131_. Filling writes Temperature 0, so a fresh fill starts neutral.
         */
        @Override
        public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
            ItemStack stack = player.m_21120_(hand);
            if (filled(stack)) {
                player.m_6672_(hand);
                return InteractionResultHolder.m_19096_(stack);
            }
            BlockHitResult hit = m_41435_(level, player, ClipContext.Fluid.SOURCE_ONLY);
            if (hit.m_6662_() == HitResult.Type.BLOCK && level.m_6425_(hit.m_82425_()).m_205070_(FluidTags.f_13131_)) {
                // The tag write and the sound happen only when f_46443_ is false, while the result
                // built from f_46443_ is returned on both sides.
                if (!level.f_46443_) {
                    CompoundTag nbt = stack.m_41784_();
                    nbt.m_128379_("Water", true);
                    nbt.m_128347_("Temperature", 0);
                    level.m_5594_(null, player.m_20183_(), SoundEvents.f_11770_,
                            SoundSource.PLAYERS, 1.0F, 1.0F);
                }
                return InteractionResultHolder.m_19092_(stack, level.f_46443_);
            }
            // A miss, or a hit on a block whose fluid does not match, falls through here and
            // leaves the stack untouched.
            return InteractionResultHolder.m_19098_(stack);
        }

        @Override
        public int m_8105_(ItemStack stack) {
            // Fixed at 32 for every stack, whatever its heat.
            return 32;
        }

        @Override
        public UseAnim m_6164_(ItemStack stack) {
            return UseAnim.DRINK;
        }

        @Override
        public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity living) {
            // Acts only for a ServerPlayer holding a filled bottle, and only when f_46443_ is
            // false. The same stack is always returned, so the bottle is kept and only its tag is
            // emptied.
            if (!level.f_46443_ && living instanceof ServerPlayer player && filled(stack)) {
                double dose = heat(stack);
                // A dose strictly between -25 and 25 leaves the body alone, but the bottle is
                // still emptied below. Otherwise the core moves by 0.4 of the dose, capped at
                // max(t, 5) when warming and min(t, -5) when cooling. Example: t -10 with dose 60
                // gives min(14, 5) = 5; t 8 with dose 60 gives min(32, 8) = 8, so nothing changes.
                if (Math.abs(dose) >= 25) {
                    player.m_36324_().m_38707_(dose > 0 ? 3 : 1, 0.4F);
                    double t = BodyClimate.core(player);
                    BodyClimate.set(player, dose > 0
                            ? Math.min(t + dose * 0.4, Math.max(t, 5))
                            : Math.max(t + dose * 0.4, Math.min(t, -5)));
                }
                CompoundTag nbt = stack.m_41784_();
                nbt.m_128379_("Water", false);
                nbt.m_128347_("Temperature", 0);
            }
            return stack;
        }

        /** Once a second, passes heat to the body or slowly drifts back to neutral. */
        @Override
        public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
            if (level.f_46443_ || !(entity instanceof ServerPlayer player)) {
                return;
            }
            // Time modulo 20 limits the work to one tick in twenty, and an empty bottle stops
            // here.
            if (level.m_46467_() % 20L != 0L || !filled(stack)) {
                return;
            }
            double dose = heat(stack);
            // A dose of exactly 1 or -1 still passes this check.
            if (Math.abs(dose) < 1) {
                return;
            }
            // Only counts when carried in the hotbar or the offhand.
            boolean open = slot < 9 || player.m_21206_() == stack;
            double t = BodyClimate.core(player);
            // Heat passes only when the body sits on the opposite side of zero from the bottle.
            // Each step moves the core 1.5 and costs the bottle 1; the early return below 1 keeps
            // the bottle's sign from flipping.
            if (open && (dose > 0 ? t < 0 : t > 0)) {
                // Example: dose 10 with core -3 moves the core to -1.5 and leaves 9 in the bottle.
                BodyClimate.add(player, dose > 0 ? 1.5 : -1.5);
                dose = dose > 0 ? dose - 1 : dose + 1;
            } else {
                // Outside the hotbar or offhand, or when the body is already on the bottle's side,
                // the dose decays 0.25 toward zero and is clamped so it never crosses. Example:
                // 1.1 becomes 0.85, and from then on the check above returns early.
                dose = dose > 0 ? Math.max(0, dose - 0.25) : Math.min(0, dose + 0.25);
            }
            // Written back on both branches, so the tag always holds the value computed in this
            // pass.
            stack.m_41784_().m_128347_("Temperature", dose);
        }

        @Override
        public void m_7373_(ItemStack stack, Level level, List<Component> tip, TooltipFlag flag) {
            // An empty bottle gets one gray line. A filled one gets a label chosen by thresholds
            // tested in order: 60, 25 and above 1 on the warm side, -60, -25 and below -1 on the
            // cold side, and -1 to 1 inclusive for the neutral label. Example: dose 30 gets the
            // second warm label in gold, and dose -0.5 gets the neutral label in gray.
            if (!filled(stack)) {
                tip.add(Component.m_237113_("空").m_130940_(ChatFormatting.GRAY));
                return;
            }
            double dose = heat(stack);
            String label = dose >= 60 ? "滚烫" : dose >= 25 ? "温热"
                    : dose > 1 ? "微温" : dose <= -60 ? "冰寒" : dose <= -25 ? "冰凉"
                    : dose < -1 ? "微凉" : "常温";
            tip.add(Component.m_237113_(label)
                    .m_130940_(dose > 1 ? ChatFormatting.GOLD : dose < -1 ? ChatFormatting.AQUA : ChatFormatting.GRAY));
        }

        @Override
        public boolean m_142522_(ItemStack stack) {
            // The bar hides for empty bottles and for magnitudes under 1, the same cutoff the
            // per-second pass uses.
            return filled(stack) && Math.abs(heat(stack)) >= 1;
        }

        @Override
        public int m_142158_(ItemStack stack) {
            // Scales the magnitude of heat onto 0 to 13, saturating at BOTTLE_MAX. Example: -50
            // gives round(6.5) = 7, and 150 gives 13.
            return (int) Math.round(13.0 * Math.min(1, Math.abs(heat(stack)) / BOTTLE_MAX));
        }

        @Override
        public int m_142159_(ItemStack stack) {
            // Zero and positive heat share the first color and negative heat uses the second, so
            // the sign alone picks it.
            return heat(stack) >= 0 ? 0xE8833A : 0x6CC4E8;
        }
    }

    /**
     * Adds nothing to a default-property Item; the drops handler hands it out under the
     * ghast_gossamer id.
     */
    public static final class Gossamer extends Item {
        Gossamer() {
            super(new Properties());
        }
    }

    /** Forge-bus side. */
    @Mod.EventBusSubscriber(modid = "meltenor")
    public static final class Events {
        /** An axe stripping a log drops a bark strip on top of it. */
        @SubscribeEvent
        public static void strip(net.minecraftforge.event.level.BlockEvent.BlockToolModificationEvent event) {
            // Simulated events and other tool actions are skipped, so only real strip actions
            // spawn bark.
            if (event.isSimulated() || event.getToolAction() != net.minecraftforge.common.ToolActions.AXE_STRIP) {
                return;
            }
            // Needs a Level with f_46443_ false; any other accessor type is ignored.
            if (!(event.getLevel() instanceof Level level) || level.f_46443_) {
                return;
            }
            net.minecraft.world.level.block.state.BlockState prev = event.getState();
            // The prior state must match BlockTags.f_13106_, and an event already cancelled by an
            // earlier handler drops nothing.
            if (!prev.m_204336_(net.minecraft.tags.BlockTags.f_13106_) || event.isCanceled()) {
                return;
            }
            var newState = event.getFinalState();
            // Either test alone is enough: a final state that differs from the old block, or a
            // stripped form known to getAxeStrippingState for the prior state.
            boolean stripped = (newState != null && !newState.m_60713_(prev.m_60734_()))
                    || net.minecraft.world.item.AxeItem.getAxeStrippingState(prev) != null;
            if (!stripped) {
                return;
            }
            BlockPos pos = event.getPos();
            // Centred on the block and 1.05 above its base, so the strip appears on top.
            net.minecraft.world.entity.item.ItemEntity bark = new net.minecraft.world.entity.item.ItemEntity(
                    level, pos.m_123341_() + 0.5, pos.m_123342_() + 1.05, pos.m_123343_() + 0.5,
                    new ItemStack(BARK.get()));
            bark.m_32060_(); // default pickup delay
            level.m_7967_(bark);
        }

        /** Farmer's Delight tree bark entering the world is swapped for this mod's bark. */
        @SubscribeEvent
        public static void onlyOurBark(net.minecraftforge.event.entity.EntityJoinLevelEvent event) {
            // Only item entities joining on the side where f_46443_ is false are checked. The
            // replacement keeps the count, so three foreign strips become three of this bark, but
            // the new stack carries no other tag data from the old one.
            if (event.getLevel().f_46443_ || !(event.getEntity() instanceof net.minecraft.world.entity.item.ItemEntity drop)) {
                return;
            }
            ItemStack stack = drop.m_32055_();
            net.minecraft.resources.ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            if (key != null && key.m_135827_().equals("farmersdelight") && key.m_135815_().equals("tree_bark")) {
                drop.m_32045_(new ItemStack(BARK.get(), stack.m_41613_()));
            }
        }

        /** Cuts the field instrument's tooltip down to its name, id and NBT lines. */
        @SubscribeEvent(priority = net.minecraftforge.eventbus.api.EventPriority.LOWEST)
        public static void quietTooltip(net.minecraftforge.event.entity.player.ItemTooltipEvent event) {
            // LOWEST priority means lines added by handlers with higher priority are already in
            // the list when it is filtered. Only the field_instrument id in this namespace
            // matches.
            net.minecraft.resources.ResourceLocation key = ForgeRegistries.ITEMS.getKey(event.getItemStack().m_41720_());
            if (key == null || !key.equals(id("field_instrument"))) {
                return;
            }
            var tip = event.getToolTip();
            // Lists of one line or none are left alone, which also guarantees that get(0) below
            // has a line to read.
            if (tip.size() <= 1) {
                return;
            }
            net.minecraft.network.chat.Component head = tip.get(0);
            // The first line is kept by identity, plus any line starting with "meltenor:" or
            // containing "NBT".
            tip.removeIf(line -> line != head && !line.getString().startsWith("meltenor" + ":") && !line.getString().contains("NBT"));
        }

        static final String FUR = "WinterFur";       // shearings left, 0..2
        static final String FUR_AT = "WinterFurAt";  // game time regrowth is counted from
        /**
         * 48,000 ticks is forty minutes at the standard twenty ticks a second.
         */
        static final long REGROW = 48_000L;          // ticks to regrow one shearing

        /**
         * Shearing an adult goat drops goat fur. A goat can be shorn twice, after
         * which it refuses; each shearing regrows after {@link #REGROW} ticks.
         */
        @SubscribeEvent
        public static void shearGoat(PlayerInteractEvent.EntityInteract event) {
            // Goats for which m_6162_ is true, and any other target, leave the event untouched.
            if (!(event.getTarget() instanceof Goat goat) || goat.m_6162_()) {
                return;
            }
            Player player = event.getEntity();
            ItemStack shears = player.m_21120_(event.getHand());
            if (!(shears.m_41720_() instanceof net.minecraft.world.item.ShearsItem)) {
                return;
            }
            // Cancelled on both sides once shears are held, so the default goat interaction does
            // not also run. The client side stops right after setting the result.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.m_19078_(event.getLevel().f_46443_));
            if (event.getLevel().f_46443_) {
                return;
            }
            CompoundTag tag = goat.getPersistentData();
            long now = event.getLevel().m_46467_();
            // A goat with no FUR key starts at 2. Only an at value above zero counts as a running
            // timer.
            int left = tag.m_128441_(FUR) ? tag.m_128451_(FUR) : 2;
            long at = tag.m_128454_(FUR_AT);
            if (left < 2 && at > 0) {
                // Regrowth counts whole REGROW periods, capped at the shearings missing, and at
                // advances by exactly the periods used, so leftover time carries over. Example:
                // left 0, at 1000, now 100000 gives 99000 / 48000 = 2, so left becomes 2 and at
                // becomes 97000.
                int grown = (int) Math.min(2 - left, (now - at) / REGROW);
                if (grown > 0) {
                    left += grown;
                    at += grown * REGROW;
                }
            }
            // With nothing left, the player gets a message and a sound, the shears take no damage
            // and no fur drops.
            if (left <= 0) {
                player.m_5661_(Component.m_237113_("它身上的毛已经剪光了——再剪它就要冻死了"), true);
                event.getLevel().m_5594_(null, goat.m_20183_(),
                        SoundEvents.f_144163_, SoundSource.NEUTRAL, 1.0F, 1.3F);
                return;
            }
            left--;
            // The timer restarts when none was running or when this cut brings the goat from two
            // shearings to one. A cut from one to zero keeps the older start, so the pending
            // regrowth is not pushed back.
            if (at <= 0 || left == 1) {
                at = now; // start the regrowth timer
            }
            tag.m_128405_(FUR, left);
            tag.m_128356_(FUR_AT, at);
            // Fur comes from ClimateContent.GOAT_FUR, and a null result from m_5552_ skips the
            // velocity nudge.
            net.minecraft.world.entity.item.ItemEntity fur = goat.m_5552_(new ItemStack(ClimateContent.GOAT_FUR.get()), 1.0F);
            if (fur != null) {
                fur.m_20256_(fur.m_20184_().m_82520_(
                        (goat.m_217043_().m_188501_() - goat.m_217043_().m_188501_()) * 0.1F,
                        goat.m_217043_().m_188501_() * 0.05F,
                        (goat.m_217043_().m_188501_() - goat.m_217043_().m_188501_()) * 0.1F));
            }
            event.getLevel().m_5594_(null, goat.m_20183_(), SoundEvents.f_12344_,
                    SoundSource.PLAYERS, 1.0F, 1.0F);
            // Costs the shears 1 through m_41622_, and the callback receives the player and the
            // hand used.
            shears.m_41622_(1, player, player2 -> player2.m_21190_(event.getHand()));
        }

        /** Extra drops: goat fur from adult goats, hide from adult hoglins, gossamer from ghasts. */
        @SubscribeEvent
        public static void drops(LivingDropsEvent event) {
            // Each branch compares m_6095_ against its own EntityType and appends to getDrops, so
            // these items fall alongside the normal loot.
            net.minecraft.world.entity.LivingEntity entity = event.getEntity();
            if (entity.m_9236_().f_46443_) {
                return;
            }
            int looting = event.getLootingLevel();
            if (entity.m_6095_() == net.minecraft.world.entity.EntityType.f_147035_) {
                if (!entity.m_6162_()) {
                    // The bound grows by one with each looting level, and a drawn 0 adds nothing.
                    int amount = entity.m_217043_().m_188503_(2 + looting);
                    if (amount > 0) {
                        event.getDrops().add(new net.minecraft.world.entity.item.ItemEntity(
                                entity.m_9236_(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                                new ItemStack(ClimateContent.GOAT_FUR.get(), amount)));
                    }
                }
            }
            if (entity.m_6095_() == net.minecraft.world.entity.EntityType.f_20456_ && !entity.m_6162_()) {
                // The threshold is 0.5 plus 0.1 per looting level, so looting 3 compares against
                // 0.8.
                if (entity.m_217043_().m_188501_() < 0.5F + 0.1F * looting) {
                    event.getDrops().add(new net.minecraft.world.entity.item.ItemEntity(
                            entity.m_9236_(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                            new ItemStack(ClimateContent.HOGLIN_HIDE.get())));
                }
            }
            if (entity.m_6095_() == net.minecraft.world.entity.EntityType.f_20453_) {
                // The same threshold decides whether anything drops, and looting above 1 raises
                // the amount from 1 to 2. Example: looting 2 compares against 0.7, and a pass
                // yields 2 gossamer.
                int amount = entity.m_217043_().m_188501_() < 0.5F + 0.1F * event.getLootingLevel()
                        ? 1 + (event.getLootingLevel() > 1 ? 1 : 0) : 0;
                if (amount > 0) {
                    event.getDrops().add(new net.minecraft.world.entity.item.ItemEntity(
                            entity.m_9236_(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                            new ItemStack(GOSSAMER.get(), amount)));
                }
            }
        }
    }

    /** Client side: bottle property and warmth row. */
    @Mod.EventBusSubscriber(modid = "meltenor", value = Dist.CLIENT,
            bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Client {
        /**
         * Drawn as a 27 by 18 sheet: columns 0, 9 and 18 are empty, half and full icons, and rows
         * 0 and 9 are warmth and cooling.
         */
        static final ResourceLocation ICONS = WinterGear.id("textures/gui/warmth_icons.png");

        @SubscribeEvent
        public static void properties(FMLClientSetupEvent event) {
            // Queued with enqueueWork so the registration runs on the main thread. The state value
            // is 0 when empty, 0.66 at heat 25 or more, 1.0 at -25 or less, and 0.33 otherwise;
            // heat 10 gives 0.33.
            event.enqueueWork(() -> ItemProperties.register(HOT_BOTTLE.get(), WinterGear.id("state"),
                    (stack, level, entity, seed) -> filled(stack)
                            ? (heat(stack) >= 25 ? 0.66F : heat(stack) <= -25 ? 1.0F : 0.33F) : 0.0F));
        }

        /**
         * The warmth row above the right-hand HUD bars: cooling while hot,
         * otherwise warmth; hidden when the value is zero or below.
         */
        public static void warmth(ForgeGui gui, GuiGraphics g, float partial, int width, int height) {
            // Draws nothing without a player, when f_92062_ is set, or when survival elements are
            // off. rightHeight grows only when the row is drawn, so a hidden row leaves no gap.
            Minecraft mc = Minecraft.m_91087_();
            LocalPlayer player = mc.f_91074_;
            if (player == null || mc.f_91066_.f_92062_ || !gui.shouldDrawSurvivalElements()) {
                return;
            }
            boolean hot = Client.hot(player);
            double value = hot ? cooling(player) : Warmth.raw(player);
            double max = hot ? COOL_CAP : Warmth.CAP;
            if (value <= 0) {
                return;
            }
            // full counts half icons from 0 to 20. Example: a value of 12 against COOL_CAP 24
            // gives round(10) = 10, so the five rightmost icons are full.
            int full = (int) Math.round(10.0 * 2 * Math.min(1.0, value / max));
            int left = width / 2 + 91;
            int top = height - gui.rightHeight;
            int row = hot ? 9 : 0;
            for (int i = 0; i < 10; i++) {
                int x = left - 9 - i * 8;
                // i = 0 is the rightmost icon. Example: full 7 gives three full icons, a half icon
                // at i = 3, then six empty ones.
                int kind = full >= i * 2 + 2 ? 18 : (full == i * 2 + 1 ? 9 : 0);
                g.m_280163_(ICONS, x, top, kind, row, 9, 9, 27, 18);
            }
            gui.rightHeight += 10;
        }

        static boolean hot(Player player) {
            // The Level.f_46429_ dimension always counts as hot. Elsewhere, hot needs
            // View.received set and View.air above 30.
            if (player.m_9236_().m_46472_() == Level.f_46429_) {
                return true;
            }
            return BodyClimate.View.received && BodyClimate.View.air > 30;
        }
    }

    /** The player's cooling, as computed by {@link Warmth}. */
    public static double cooling(Player player) {
        // Called by the warmth row while hot, and passes straight through to Warmth.cooling.
        return Warmth.cooling(player);
    }
}
