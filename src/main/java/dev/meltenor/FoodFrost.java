package dev.meltenor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.ShulkerBoxBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Food freezes, thaws, cools down and spoils with the surrounding air.
 *
 * The state is stored as ints on the stack (WTFrost, WTRot, WTHot, each 0-3).
 * Fully frozen food can't be eaten; eating frozen food chills the player and
 * the item shows its state in the tooltip.
 *
 * Rot advances only while the food is unfrozen in warm air. Rottable food
 * that is already fully rotten turns into leftover meat (meat) or leftover
 * vegetables (everything else).
 */
@Mod.EventBusSubscriber(modid = "meltenor")
public final class FoodFrost {
  static final String FROST = "WTFrost";
  static final String THAW = "WTThaw";
  static final String ROT = "WTRot";
  static final String HOT = "WTHot";
  /**
   * Temperature reported for fully hot food; it ignores any thaw count.
   */
  static final double WARM = 35;

  private FoodFrost() {}

  /**
   * Index is the stage, 1 to 3. Entry 0 is never shown because the tooltip only reads stages above
   * 0.
   */
  static final List<String> FROZEN =
      List.of("", "轻微冻结", "大部分冻结", "完全冻结");
  static final List<String> ROTTEN =
      List.of("", "有点不新鲜", "开始变质", "快烂透了");
  static final List<String> HOTNESS = List.of("", "温乎", "热乎", "热气腾腾");
  // Minimum bottle heat (or negated, maximum cold) for a bottle to guard food.
  static final double BOTTLE_GUARD =
      25;
  static final int CELLAR_DEPTH = 10; // blocks overhead needed for a cellar
  static final double CELLAR_C = 3; // cellars hold ~3C
  static final double ICEBOX_C = 2; // coolers/ice boxes ~2C

  public static boolean freezable(ItemStack stack) {
    return !stack.m_41619_() && stack.m_41614_()
        && !stack.m_150930_(Items.f_42576_) && !stack.m_150930_(Items.f_42787_)
        && !stack.m_150930_(WinterGear.HOT_BOTTLE.get())
        && !leftover(stack);
  }

  // Rot is a separate track from frost; a few edible items never rot.
  static boolean rottable(ItemStack stack) {
    return freezable(stack) && !stack.m_150930_(Items.f_42436_)
        && !stack.m_150930_(Items.f_42437_)
        && !stack.m_150930_(Items.f_42677_) && !stack.m_150930_(Items.f_42718_);
  }

  static boolean leftover(ItemStack stack) {
    return stack.m_150930_(ClimateContent.LEFTOVER_MEAT.get())
        || stack.m_150930_(ClimateContent.LEFTOVER_VEGETABLE.get());
  }

  /**
   * A missing tag or key reads as 0, and stored values are clamped to 0..3, so out-of-range data
   * still indexes the label lists safely.
   */
  static int get(ItemStack stack, String key) {
    return stack.m_41782_()
        ? Math.max(0, Math.min(3, stack.m_41783_().m_128451_(key))) : 0;
  }

  /**
   * Zero or negative removes the key instead of storing 0, and values above 3 are stored as 3. A
   * stack with no state left loses its tag entirely.
   */
  static void put(ItemStack stack, String key, int value) {
    if (value <= 0) {
      if (stack.m_41782_()) {
        stack.m_41783_().m_128473_(key);
        // Clearing frost also drops the thaw counter, so thawing restarts from 0 if the food
        // freezes again.
        if (key.equals(FROST)) {
          stack.m_41783_().m_128473_(THAW);
        }
        if (stack.m_41783_().m_128456_()) {
          stack.m_41751_(null);
        }
      }
    } else {
      stack.m_41784_().m_128405_(key, Math.min(3, value));
    }
  }

  public static int stage(ItemStack stack) {
    return get(stack, FROST);
  }

  public static int rot(ItemStack stack) {
    return get(stack, ROT);
  }

  public static int hot(ItemStack stack) {
    return get(stack, HOT);
  }

  static void setStage(ItemStack stack, int stage) {
    put(stack, FROST, stage);
  }

  // Approximate food temperature: 25 per frost stage below room temperature,
  // WARM when fully hot, shifted up by the thaw counter.
  static double temperature(ItemStack stack) {
    // Non-food returns NaN, and every comparison against NaN is false.
    if (!freezable(stack)) {
      return Double.NaN;
    }
    var frost = stage(stack);
    if (frost == 0) {
      return hot(stack) >= 3 ? WARM
          : 25
              + (stack.m_41782_() ? stack.m_41783_().m_128451_(THAW) : 0);
    }
    // Example: frost 2 with thaw 10 gives 25 - 50 + 10 = -15.
    return 25 - frost * 25
        + (stack.m_41782_() ? stack.m_41783_().m_128451_(THAW) : 0);
  }

  // One warming tick: thaws frozen food, then heats it up. Returns false once
  // the food is already fully hot.
  static boolean warmStep(ItemStack stack) {
    int stage = stage(stack);
    // A single counter serves both jobs. While frozen it counts toward the next thawed stage; once
    // unfrozen it counts toward becoming hot.
    int thaw = (stack.m_41782_() ? stack.m_41783_().m_128451_(THAW) : 0) + 1;
    if (stage > 0) {
      // A full stage-3 thaw takes 75 calls, then 10 more to become fully hot.
      if (thaw >= 25) { // ~25 warm ticks per stage
        setStage(stack, stage - 1);
        thaw = 0;
      }
      // When the last stage melts, setStage has already removed THAW. Skipping the write keeps the
      // heating count starting from 0.
      if (stage(stack) > 0) {
        stack.m_41784_().m_128405_(THAW, thaw);
      }
      return true;
    }
    if (hot(stack) >= 3) {
      return false; // already fully hot
    }
    // This branch only runs when the tag already holds a count of 9 or more, so the tag exists.
    // Heating jumps straight from 0 to 3.
    if (thaw >= 10) {
      stack.m_41783_().m_128473_(THAW);
      put(stack, HOT, 3);
    } else {
      stack.m_41784_().m_128405_(THAW, thaw);
    }
    return true;
  }

  /**
   * One climate tick's worth of accumulation. Returns a replacement stack if
   * the item rots out of recognition (rotten food -> leftovers), null to keep
   * ticking. Sets {@code changed[0]} when any state moved (caller persists).
   */
  static ItemStack step(
      ItemStack stack,
      double air,
      RandomSource random,
      boolean[] changed) {
    return step(stack, air, random, changed, 1, 1);
  }

  // coldScale scales the freeze/thaw chances, rotScale the spoilage chance.
  static ItemStack step(
      ItemStack stack,
      double air,
      RandomSource random,
      boolean[] changed,
      double coldScale,
      double rotScale) {
    if (!freezable(stack)) {
      return null;
    }
    int stage = stage(stack);
    int hot = hot(stack);
    int rot = rot(stack);
    // Hot food only cools this tick; it neither freezes nor rots. coolChance is the
    // chance of losing one heat level. At air 0 it is 0.25 + 10/40 = 0.5, it caps at 0.9 from -16
    // down, and it is 0.08 at 10 and above.
    if (hot > 0) {
      // Hot food cools down, faster the colder the air below 10C.
      double coolChance = air < 10 ? Math.min(0.9, 0.25 + (10 - air) / 40) : 0.08;
      if (random.m_188500_() < coolChance) {
        put(stack, HOT, hot - 1);
        changed[0] = true;
      }
      return null;
    }
    // At most one frost stage moves per tick. Between -2 and 5 the stage holds.
    if (air < -2 && stage < 3) {
      // Example: air -12 gives (-2 + 12) / 50 = 0.2. The chance caps at 0.6 from -32 down.
      if (random.m_188500_() < Math.min(0.6, (-2 - air) / 50) * coldScale) {
        setStage(stack, stage + 1);
        changed[0] = true;
      }
    } else if (air > 5 && stage > 0 && random.m_188500_()
        < Math.min(0.8, (air - 5) / 25 + 0.15) * Math.max(coldScale, .5)) {
      setStage(stack, stage - 1);
      changed[0] = true;
    }
    // Only unfrozen food in air above 10C spoils.
    if (stage == 0 && air > 10 && rottable(stack) && random.m_188500_()
        < Math.min(0.05, (air - 10) / 40 * 0.02) * rotScale) {
      changed[0] = true;
      if (rot >= 3) {
        // Fully rotten: meat becomes leftover meat, anything else leftover
        // vegetables.
        FoodProperties food = stack.m_41720_().getFoodProperties(stack, null);
        boolean meat = food != null && food.m_38746_();
        // The replacement keeps the count but none of the frost, rot or heat state.
        return new ItemStack(
            meat ? ClimateContent.LEFTOVER_MEAT.get()
                : ClimateContent.LEFTOVER_VEGETABLE.get(),
            stack.m_41613_());
      }
      put(stack, ROT, rot + 1);
    }
    return null;
  }

  // Ticks every stack of a container. Returns whether anything changed.
  static boolean tickContainer(
      Container container,
      double air,
      RandomSource random) {
    return tickContainer(container, air, random, 1, 1);
  }

  // Same, with the freeze/thaw and spoilage chances scaled.
  static boolean tickContainer(
      Container container,
      double air,
      RandomSource random,
      double coldScale,
      double rotScale) {
    boolean[] changed = {false};
    // changed is shared across all slots, so one change anywhere reports true.
    for (int i = 0; i < container.m_6643_(); i++) {
      var stack = container.m_8020_(i);
      if (stack.m_41619_()) {
        continue;
      }
      var successor = step(stack, air, random, changed, coldScale, rotScale);
      if (successor != null) {
        container.m_6836_(i, successor);
      }
    }
    return changed[0];
  }

  @SubscribeEvent
  public static void tick(TickEvent.PlayerTickEvent event) {
    if (
      event.phase != TickEvent.Phase.END
        || !(event.player instanceof ServerPlayer player)
    ) {
      return;
    }
    // Creative and spectator players' food is left alone.
    if (player.m_7500_() || player.m_5833_()) {
      return;
    }
    // Example: id 1 adds 7, so that player fires on ticks where tickCount + 7 is a multiple of
    // 120.
    if ((player.f_19797_ + player.m_19879_() * 7) % 120 != 0) {
      return; // each player is ticked every 120 ticks, staggered by id
    }
    double air = BodyClimate.air(player);
    Inventory inv = player.m_150109_();
    // The hottest and the coldest filled bottle in the inventory each guard
    // the carried food, draining toward 0 while they do.
    ItemStack warmer = ItemStack.f_41583_;
    ItemStack chiller = ItemStack.f_41583_;
    boolean carriesFood = false;
    // Only bottles beyond plus or minus BOTTLE_GUARD compete, and a bottle never counts as food.
    // carriesFood is set by any carried freezable stack, frozen or not.
    for (int i = 0; i < inv.m_6643_(); i++) {
      ItemStack s = inv.m_8020_(i);
      if (
        s.m_150930_(WinterGear.HOT_BOTTLE.get()) && WinterGear.filled(s)
      ) {
        double internal = WinterGear.heat(s);
        if (
          internal >= BOTTLE_GUARD
            && (warmer.m_41619_() || internal > WinterGear.heat(warmer))
        ) {
          warmer = s;
        }
        if (
          internal <= -BOTTLE_GUARD
            && (chiller.m_41619_() || internal < WinterGear.heat(chiller))
        ) {
          chiller = s;
        }
        continue;
      }
      if (!carriesFood && freezable(s)) {
        carriesFood = true;
      }
    }
    double coldScale = 1;
    double rotScale = 1;
    // The warmer drains only in air below -2. The chiller drains only in air above 10.
    if (carriesFood && !warmer.m_41619_() && air < -2) {
      // A hot bottle slows freezing in cold air.
      coldScale = 0.3;
      drain(warmer, -1.5);
    }
    if (carriesFood && !chiller.m_41619_() && air > 10) {
      // A cold bottle slows spoilage in warm air.
      rotScale = 0.3;
      drain(chiller, 1.5);
    }
    if (tickContainer(inv, air, player.m_217043_(), coldScale, rotScale)) {
      inv.m_6596_();
    }
  }

  /**
   * Moves the bottle's heat toward 0 but never past it. Example: 30 with -1.5 gives 28.5. Once
   * heat is within plus or minus BOTTLE_GUARD, the bottle stops qualifying.
   */
  static void drain(ItemStack bottle, double delta) {
    double next = WinterGear.heat(bottle) + delta;
    bottle.m_41784_().m_128347_(
        "Temperature",
        delta < 0 ? Math.max(0, next) : Math.min(0, next)
    );
  }

  // -------- Storage warding --------
  static double insulation(BlockEntity entity) {
    // barrels and chests dampen the freeze/thaw and spoilage chances
    return entity instanceof BarrelBlockEntity ? 0.35
        : entity instanceof ChestBlockEntity ? .5 : 1;
  }

  // Storage air: a buried cellar pulls the temperature toward CELLAR_C, and
  // ice or frosted ice next to the storage caps it at ICEBOX_C.
  static double storageAir(
      ServerLevel level,
      BlockPos pos,
      double ambient) {
    // Cellars only apply in dimensions whose type passes both checks.
    if (
      level.m_6042_().f_223549_()
        && !level.m_6042_().f_63856_()
    ) {
      // The spot counts only when the column above it is covered deep enough.
      int top = level.m_6924_(
          Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
          pos.m_123341_(), pos.m_123343_()
      );
      // Both tests must hold: the heightmap surface is at least CELLAR_DEPTH above, and enough of
      // the column is covering blocks.
      if (top - pos.m_123342_() >= CELLAR_DEPTH && underEarth(level, pos)) {
        // A cellar keeps food temperature close to CELLAR_C.
        ambient = CELLAR_C + (ambient - CELLAR_C) * 0.2;
      }
    }
    // Ice only lowers the air, and it applies after the cellar, so a cellar at 6.4 next to ice
    // gives 2.
    if (ambient > ICEBOX_C && touchesIce(level, pos)) {
      ambient = ICEBOX_C; // an ice box
    }
    return ambient;
  }

  static boolean underEarth(
      ServerLevel level,
      BlockPos pos) {
    int solid = 0;
    var cursor = pos.m_122032_();
    // Counts covering blocks in the column above the position.
    for (int up = 1; up <= CELLAR_DEPTH; up++) {
      BlockState state = level.m_8055_(cursor.m_142448_(pos.m_123342_() + up));
      if (
        state.m_204336_(BlockTags.f_13061_) || state.m_204336_(BlockTags.f_144274_)
          || state.m_204336_(BlockTags.f_13029_) || state.m_60713_(Blocks.f_49994_)
          || state.m_204336_(BlockTags.f_144266_) || state.m_60713_(Blocks.f_50652_)
      ) {
        solid++;
      }
    }
    // With CELLAR_DEPTH 10, integer division gives 6 matching blocks out of 10.
    return solid >= CELLAR_DEPTH * 3 / 5;
  }

  static boolean touchesIce(
      ServerLevel level,
      BlockPos pos) {
    // All six faces are checked, including above and below.
    for (var face : Direction.values()) {
      BlockState state = level.m_8055_(pos.m_121945_(face));
      if (
        state.m_204336_(BlockTags.f_13047_) || state.m_60713_(Blocks.f_50127_)
      ) {
        return true;
      }
    }
    return false;
  }

  // Every 120 ticks, food in non-empty containers within four chunks of a
  // player ticks against its storage air. Shulker boxes are skipped.
  @SubscribeEvent
  public static void containers(TickEvent.LevelTickEvent event) {
    if (
      event.phase != TickEvent.Phase.END
        || !(event.level instanceof ServerLevel level)
    ) {
      return;
    }
    // The phase 37 here and 77 in dropped keep the two level passes on different ticks.
    if (level.m_46467_() % 120 != 37) {
      return;
    }
    Set<BlockPos> seen = new HashSet<>(); // players' areas overlap
    for (var player : level.m_6907_()) {
      var here = new ChunkPos(
          player.m_20183_()
      );
      // 9 x 9 chunks around each player. Chunks that are not loaded come back null and are
      // skipped, not loaded.
      for (int dx = -4; dx <= 4; dx++) {
        for (int dz = -4; dz <= 4; dz++) {
          LevelChunk chunk = level.m_7726_().m_7131_(
              here.f_45578_ + dx, here.f_45579_ + dz
          );
          if (chunk == null) {
            continue;
          }
          // The loop runs over a copy, so changes to the chunk's block-entity map during ticking
          // do not disturb it.
          for (var entity : new ArrayList<>(
              chunk.m_62954_().values()
          )) {
            if (
              !(entity instanceof Container container)
                || !seen.add(entity.m_58899_())
                || entity instanceof ShulkerBoxBlockEntity
                || container.m_7983_()
            ) {
              continue;
            }
            double cellared = storageAir(
                level, entity.m_58899_(),
                WinterAir.ambientCached(level, entity.m_58899_())
            );
            double warding = insulation(entity);
            if (
              tickContainer(container, cellared, level.f_46441_, warding, warding)
            ) {
              entity.m_6596_();
            }
          }
        }
      }
    }
  }

  // -------- Dropped food meets the weather too --------
  // Food items lying within 48 blocks of a player freeze, thaw and rot
  // against the storage air at their position.
  @SubscribeEvent
  public static void dropped(TickEvent.LevelTickEvent event) {
    if (
      event.phase != TickEvent.Phase.END
        || !(event.level instanceof ServerLevel level)
    ) {
      return;
    }
    if (level.m_46467_() % 120 != 77) {
      return;
    }
    Set<Integer> seen = new HashSet<>();
    for (var player : level.m_6907_()) {
      // The player's box is grown by 48 blocks on each side. An item near several players is
      // ticked once, keyed by entity id.
      var area = player.m_20191_().m_82400_(48);
      for (var entity : level.m_45976_(
          ItemEntity.class, area
      )) {
        if (!seen.add(entity.m_19879_())) {
          continue;
        }
        var stack = entity.m_32055_();
        if (!freezable(stack)) {
          continue;
        }
        var position = entity.m_20183_();
        double cellared = storageAir(
            level, position, WinterAir.ambientCached(level, position)
        );
        boolean[] changed = {false};
        // Step works on a copy. The entity's item is replaced through its setter only when
        // something moved.
        var scratch = stack.m_41777_();
        // Dropped items get no insulation scaling.
        var successor = step(scratch, cellared, level.f_46441_, changed);
        if (successor != null) {
          entity.m_32045_(successor); // rotted into leftovers
        } else if (changed[0]) {
          entity.m_32045_(scratch);
        }
      }
    }
  }

  // Fully frozen food can't be eaten.
  @SubscribeEvent
  public static void start(LivingEntityUseItemEvent.Start event) {
    if (
      event.getEntity() instanceof Player player
        && freezable(event.getItem()) && stage(event.getItem()) >= 3
    ) {
      event.setCanceled(true);
      // Use is cancelled on both sides, but the message is only sent from the server.
      if (!player.m_9236_().f_46443_) {
        player.m_5661_(
            Component.m_237113_("冻得像石头，咬不动，先化开再吃"), true
        );
      }
    }
  }

  @SubscribeEvent
  public static void eaten(LivingEntityUseItemEvent.Finish event) {
    if (
      !(event.getEntity() instanceof ServerPlayer player)
        || !freezable(event.getItem())
    ) {
      return;
    }
    var stack = event.getItem();
    int frost = stage(stack);
    int rot = rot(stack);
    int hot = hot(stack);
    if (frost > 0) {
      // Frost 1 gives -5 body and 100 ticks at amplifier 0. Higher stages give -12 and 240 ticks
      // at amplifier frost - 1.
      BodyClimate.add(player, frost == 1 ? -5 : -12);
      player.m_7292_(
          new MobEffectInstance(
              ClimateContent.SHIVER.get(), frost == 1 ? 100 : 240, frost - 1,
              false, true, true
          )
      );
    }
    if (hot > 0) {
      // hot food pulls a chilled core back toward 0
      double core = BodyClimate.core(player);
      if (core < 0) {
        // Example: core -20 with hot 2 gives -8. A core at or above 0 is left unchanged.
        BodyClimate.set(player, Math.min(0, core + 6 * hot));
      }
      var warmth = player.m_21124_(ThermalContent.WARM.get());
      // only a missing or short level-0 warm effect is replaced
      if (
        warmth == null || (warmth.m_19557_() < 600 && warmth.m_19564_() == 0)
      ) {
        player.m_7292_(
            new MobEffectInstance(
                ThermalContent.WARM.get(), 400 * hot, 0
            )
        );
      }
    }
    if (rot > 0) {
      var rng = player.m_217043_();
      // The chance is 30%, 60% or 90% for rot 1 to 3, lasting 200 ticks per rot level.
      if (rng.m_188501_() < 0.3f * rot) {
        player.m_7292_(
            new MobEffectInstance(
                MobEffects.f_19612_, 200 * rot, 0
            )
        );
      }
      if (rot >= 2 && rng.m_188501_() < 0.5f) {
        player.m_7292_(
            new MobEffectInstance(
                MobEffects.f_19604_, 160, 0
            )
        );
      }
      if (rot >= 3) {
        player.m_7292_(
            new MobEffectInstance(
                MobEffects.f_19614_, 100, 0
            )
        );
      }
    }
  }

  @SubscribeEvent
  public static void tooltip(ItemTooltipEvent event) {
    var stack = event.getItemStack();
    int frost = stage(stack);
    int rot = rot(stack);
    int hot = hot(stack);
    if (frost > 0) {
      // Every line is inserted at index 1, just below the name, so the final order is heat, rot,
      // then frost.
      event.getToolTip().add(
          1, Component.m_237113_(FROZEN.get(frost))
              .m_130940_(
                  frost == 3 ? ChatFormatting.BLUE
                      : ChatFormatting.AQUA
              )
      );
    }
    if (rot > 0) {
      event.getToolTip().add(
          1, Component.m_237113_(ROTTEN.get(rot))
              .m_130940_(
                  rot == 3 ? ChatFormatting.DARK_GREEN
                      : ChatFormatting.GREEN
              )
      );
    }
    if (hot > 0) {
      event.getToolTip().add(
          1, Component.m_237113_(HOTNESS.get(hot))
              .m_130940_(ChatFormatting.GOLD)
      );
    }
  }
}
