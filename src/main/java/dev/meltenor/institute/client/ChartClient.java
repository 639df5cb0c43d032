/*
 * Registers the client-side pieces of the Institute items and draws charts, the grave note and
 * terminals in first person. Client setup queues the weather-desk screen factory and a compass
 * angle read from the stack's TX/TZ tag, and colour handlers tint layer 1 of two items. Each
 * RenderHandEvent reaches renderHand through the nested Hands subscriber. renderHand picks the
 * worn-map, two-handed or one-handed pose, cancels the vanilla hand and builds PoseStack
 * transforms through oneHanded or twoHanded, the arm helpers and chart. chart passes terminals to
 * TerminalHeld and everything else to face, which lays paper, ink quads and font text on a
 * 128-unit square, with the Ink record keeping shapes on that paper.
 */
package dev.meltenor.institute.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.meltenor.Hearthworks;
import dev.meltenor.WeatherDeskMenu;
import dev.meltenor.WeatherDeskScreen;
import dev.meltenor.WeatherLab;
import dev.meltenor.MelteNor;
import dev.meltenor.institute.Institute;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.item.CompassItemPropertyFunction;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import org.joml.Matrix4f;

/**
 * Client half of the Institute: the weather-desk screen factory, the compass angle, item tints
 * and the first-person holding of the chart, the grave note and terminals.
 */
@Mod.EventBusSubscriber(modid = "meltenor", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ChartClient {
    /**
     * The paper texture covers the whole face quad, while every ink shape samples the full INK
     * texture and tints it by its vertex colour.
     */
    private static final ResourceLocation PAPER = new ResourceLocation("meltenor",
            "textures/misc/institute_chart.png");
    private static final ResourceLocation INK = new ResourceLocation("meltenor", "textures/misc/chart_ink.png");
    /**
     * Both render types are built once when the class loads and reused every frame, so face only
     * asks the buffer source for a consumer.
     */
    private static final RenderType PAPER_TYPE = RenderType.m_110497_(PAPER);
    private static final RenderType INK_TYPE = RenderType.m_110497_(INK);

    private ChartClient() {
    }

    /**
     * Both registrations go through enqueueWork, so they run on the main thread after the parallel
     * setup phase rather than on the event's worker thread.
     */
    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        event.enqueueWork(() -> MenuScreens.m_96206_(WeatherDeskMenu.TYPE, WeatherDeskScreen::new));
        // the compass points at the stored TX/TZ target, in the overworld only
        event.enqueueWork(() -> ItemProperties.register(Institute.COMPASS, new ResourceLocation("angle"),
                new CompassItemPropertyFunction((level, stack, entity) -> {
                    // Any of these cases returns null, so no target is given: no tag, a tag
                    // without TX, a null level, or a dimension other than the overworld.
                    CompoundTag tag = stack.m_41783_();
                    if (tag != null && tag.m_128441_("TX") && level != null
                            && level.m_46472_().equals(Level.f_46428_)) {
                        // TZ is read without its own presence check, and the target height is
                        // fixed at 64 because only X and Z come from the tag.
                        return GlobalPos.m_122643_(level.m_46472_(),
                                new BlockPos(tag.m_128451_("TX"), 64, tag.m_128451_("TZ")));
                    }
                    return null;
                })));
    }

    /** Tint of the spring bucket's layer 1. */
    public static final int SPRING_TINT = 0xFFB0EDD8;

    @SubscribeEvent
    public static void itemColors(RegisterColorHandlersEvent.Item event) {
        // Tint index 1 gets the colour, and every other index returns opaque white, which leaves
        // those layers as textured.
        event.register((stack, i) -> i == 1 ? SPRING_TINT : 0xFFFFFFFF, MelteNor.SPRING_BUCKET.get());
        event.register((stack, i) -> i == 1 ? 0xFF7CC4FF : 0xFFFFFFFF, WeatherLab.noteItem());
    }

    /** Forge-bus subscriber for the first-person hand render. */
    @Mod.EventBusSubscriber(modid = "meltenor", value = Dist.CLIENT)
    public static final class Hands {
        private Hands() {
        }

        /**
         * This nested class names no bus, so it sits on the Forge bus where RenderHandEvent fires,
         * while the outer class listens on the MOD bus for setup and colour events.
         */
        @SubscribeEvent
        public static void renderHand(net.minecraftforge.client.event.RenderHandEvent event) {
            ChartClient.renderHand(event);
        }
    }

    /** Draws the worn map, the grave note and terminals in first person, using the map poses:
     *  two-handed while the other hand is empty, one-handed otherwise. */
    private static void renderHand(net.minecraftforge.client.event.RenderHandEvent event) {
        // The event fires once for each hand, and held is that hand's stack, which may be empty.
        ItemStack held = event.getItemStack();
        // the worn map, shown only while the off hand is empty
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        // The worn-map branch runs only in the main-hand event and only while the player exists
        // and the off hand is empty, so the map is not drawn a second time in the off-hand event.
        if (event.getHand() == net.minecraft.world.InteractionHand.MAIN_HAND && mc.f_91074_ != null
                && mc.f_91074_.m_21206_().m_41619_()) {
            // An empty result means nothing is worn, and the branch is skipped.
            ItemStack wornMap = dev.meltenor.TerminalHeld.wornMap(mc.f_91074_);
            if (!wornMap.m_41619_()) {
                PoseStack pose = event.getPoseStack();
                // This push pairs with the pop after both branches, so the worn map's transforms
                // never reach the held-item drawing below.
                pose.m_85836_();
                // empty main hand: hold the worn map in both hands
                if (held.m_41619_()) {
                    // Cancelling removes the vanilla empty hand, and the map is drawn in both
                    // hands with the real pitch, equip and swing.
                    event.setCanceled(true);
                    twoHanded(pose, event.getMultiBufferSource(), event.getPackedLight(), event.getInterpolatedPitch(),
                            event.getEquipProgress(), event.getSwingProgress(), wornMap, mc.f_91074_);
                } else {
                    // something in the main hand: the map rises into the off hand as the player looks down
                    float pitch = net.minecraft.util.Mth.m_14036_((event.getInterpolatedPitch() - 15.0F) / 30.0F, 0.0F,
                            1.0F);
                    // This is a smoothstep of the clamped pitch: 0 at 15 degrees or less, 0.5 at
                    // 30 and 1 at 45 or more. It is passed on as equip 1 - raise, so the map slides
                    // up from 1.2 below as the view drops.
                    float raise = pitch * pitch * (3.0F - 2.0F * pitch);
                    // Below 0.01 the map would sit almost 1.2 lower, so it is skipped. At pitch
                    // 30, raise is 0.5 and oneHanded gets equip 0.5, which lowers the chart by
                    // 0.6.
                    if (raise > 0.01F) {
                        // The map goes in the arm opposite the main arm, with swing 0 so it does
                        // not follow attack swings.
                        oneHanded(pose, event.getMultiBufferSource(), event.getPackedLight(), 1.0F - raise,
                                mc.f_91074_.m_5737_().m_20828_(), 0.0F, wornMap, mc.f_91074_);
                    }
                }
                pose.m_85849_();
                // an empty hand has nothing more to draw
                if (held.m_41619_())
                    return;
            }
        }
        // the grave note and terminals are held in the map poses too
        if (!held.m_150930_(Hearthworks.GRAVE_NOTE.get()) && !dev.meltenor.TerminalHeld.wants(held))
            return;
        AbstractClientPlayer player = net.minecraft.client.Minecraft.m_91087_().f_91074_;
        if (player == null)
            return;
        // The vanilla hand is cancelled only after a player is found, so a null player leaves the
        // vanilla render in place. If the worn map was already drawn one-handed above, this grave
        // note or terminal is drawn as well.
        event.setCanceled(true);
        PoseStack pose = event.getPoseStack();
        net.minecraft.client.renderer.MultiBufferSource buffers = event.getMultiBufferSource();
        int light = event.getPackedLight();
        boolean mainHand = event.getHand() == net.minecraft.world.InteractionHand.MAIN_HAND;
        // A main-hand event uses the player's main arm and an off-hand event the opposite arm, so
        // the sides swap for a left-handed player.
        net.minecraft.world.entity.HumanoidArm arm = mainHand ? player.m_5737_() : player.m_5737_().m_20828_();

        // The push/pop pair keeps these transforms local to this event's pose.
        pose.m_85836_();
        // Two-handed is used only for the main hand with an empty off hand. An off-hand event, or
        // a filled off hand, gets the one-handed pose.
        if (mainHand && player.m_21206_().m_41619_()) {
            twoHanded(pose, buffers, light, event.getInterpolatedPitch(), event.getEquipProgress(),
                    event.getSwingProgress(), held, player);
        } else {
            oneHanded(pose, buffers, light, event.getEquipProgress(), arm, event.getSwingProgress(), held, player);
        }
        pose.m_85849_();
    }

    /** Tilt of the held map from the view pitch, 0 to 1. */
    private static float mapTilt(float pitch) {
        // The argument is clamped to 0..1 and fed to -cos(πx)/2 + 1/2, an ease between 0 and 1.
        // Pitch 27 gives x 0.5 and tilt 0.5, pitch 4.5 or less gives 1, and pitch 49.5 or more
        // gives 0; the +0.1 shifts the curve by 4.5 degrees of pitch.
        return -net.minecraft.util.Mth
                .m_14089_(net.minecraft.util.Mth.m_14036_(1.0F - pitch / 45.0F + 0.1F, 0.0F, 1.0F) * (float) Math.PI)
                * 0.5F + 0.5F;
    }

    private static net.minecraft.client.renderer.entity.player.PlayerRenderer playerRenderer(
            net.minecraft.client.player.AbstractClientPlayer player) {
        // The renderer found for this player is cast to PlayerRenderer so that its arm-drawing
        // methods can be called by mapHand and playerArm.
        return (net.minecraft.client.renderer.entity.player.PlayerRenderer) net.minecraft.client.Minecraft
                .m_91087_().m_91290_().m_114382_(player);
    }

    /** One arm holding the two-handed map. */
    private static void mapHand(PoseStack pose, net.minecraft.client.renderer.MultiBufferSource buffers, int light,
            net.minecraft.world.entity.HumanoidArm arm, net.minecraft.client.player.AbstractClientPlayer player) {
        // The player's skin is bound to shader slot 0 before the arm is drawn.
        RenderSystem.setShaderTexture(0, player.m_108560_());
        net.minecraft.client.renderer.entity.player.PlayerRenderer renderer = playerRenderer(player);
        // Each call pushes and pops its own pose, so twoHanded can draw the right arm and then the
        // left from the same base.
        pose.m_85836_();
        // side negates the Z roll and the X offset, so the left arm is the right one mirrored.
        float side = arm == net.minecraft.world.entity.HumanoidArm.RIGHT ? 1.0F : -1.0F;
        pose.m_252781_(com.mojang.math.Axis.f_252436_.m_252977_(92.0F));
        pose.m_252781_(com.mojang.math.Axis.f_252529_.m_252977_(45.0F));
        pose.m_252781_(com.mojang.math.Axis.f_252403_.m_252977_(side * -41.0F));
        pose.m_252880_(side * 0.3F, -1.1F, 0.45F);
        if (arm == net.minecraft.world.entity.HumanoidArm.RIGHT)
            renderer.m_117770_(pose, buffers, light, player);
        else
            renderer.m_117813_(pose, buffers, light, player);
        pose.m_85849_();
    }

    /** The player's arm beside a one-handed map, drawn with the player's skin. */
    private static void playerArm(PoseStack pose, net.minecraft.client.renderer.MultiBufferSource buffers, int light,
            float equip, float swing, net.minecraft.world.entity.HumanoidArm arm,
            net.minecraft.client.player.AbstractClientPlayer player) {
        // Any arm other than LEFT counts as the right side.
        boolean rightBySide = arm != net.minecraft.world.entity.HumanoidArm.LEFT;
        float side = rightBySide ? 1.0F : -1.0F;
        // sqrt(swing) makes the arm move early in the swing. At swing 0 every sine is 0 and the
        // translate is (side·0.64, -0.6 - 0.6·equip, -0.72), so an equip of 1 drops the arm by a
        // further 0.6.
        float sqrt = net.minecraft.util.Mth.m_14116_(swing);
        pose.m_252880_(side * (-0.3F * net.minecraft.util.Mth.m_14031_(sqrt * (float) Math.PI) + 0.64000005F),
                0.4F * net.minecraft.util.Mth.m_14031_(sqrt * (float) Math.PI * 2.0F) - 0.6F + equip * -0.6F,
                -0.4F * net.minecraft.util.Mth.m_14031_(swing * (float) Math.PI) - 0.71999997F);
        pose.m_252781_(com.mojang.math.Axis.f_252436_.m_252977_(side * 45.0F));
        float swingSin = net.minecraft.util.Mth.m_14031_(swing * swing * (float) Math.PI);
        float swingSqrt = net.minecraft.util.Mth.m_14031_(sqrt * (float) Math.PI);
        // The arm yaws by up to 70 degrees from the sqrt curve and rolls by up to -20 from the
        // swing² curve, both mirrored by side.
        pose.m_252781_(com.mojang.math.Axis.f_252436_.m_252977_(side * swingSqrt * 70.0F));
        pose.m_252781_(com.mojang.math.Axis.f_252403_.m_252977_(side * swingSin * -20.0F));
        // The skin is bound after the swing motion, and the following translate and three turns
        // place the arm model beside the chart in its own units.
        RenderSystem.setShaderTexture(0, player.m_108560_());
        pose.m_252880_(side * -1.0F, 3.6F, 3.5F);
        pose.m_252781_(com.mojang.math.Axis.f_252403_.m_252977_(side * 120.0F));
        pose.m_252781_(com.mojang.math.Axis.f_252529_.m_252977_(200.0F));
        pose.m_252781_(com.mojang.math.Axis.f_252436_.m_252977_(side * -135.0F));
        pose.m_252880_(side * 5.6F, 0.0F, 0.0F);
        net.minecraft.client.renderer.entity.player.PlayerRenderer renderer = playerRenderer(player);
        if (rightBySide)
            renderer.m_117770_(pose, buffers, light, player);
        else
            renderer.m_117813_(pose, buffers, light, player);
    }

    /** A chart held in one hand, with the player's arm beside it. */
    private static void oneHanded(PoseStack pose, net.minecraft.client.renderer.MultiBufferSource buffers, int light,
            float equip, net.minecraft.world.entity.HumanoidArm arm, float swing, ItemStack stack,
            net.minecraft.client.player.AbstractClientPlayer player) {
        // side mirrors every horizontal offset and turn for the left arm.
        float side = arm == net.minecraft.world.entity.HumanoidArm.RIGHT ? 1.0F : -1.0F;
        pose.m_252880_(side * 0.125F, -0.125F, 0.0F);
        // The arm is drawn only when m_20145_ returns false. Its own push/pop and a 10-degree roll
        // keep the arm's transforms off the chart.
        if (!player.m_20145_()) {
            pose.m_85836_();
            pose.m_252781_(com.mojang.math.Axis.f_252403_.m_252977_(side * 10.0F));
            playerArm(pose, buffers, light, equip, swing, arm, player);
            pose.m_85849_();
        }
        pose.m_85836_();
        // With no swing, the chart sits at (side·0.51, -0.08 - 1.2·equip, -0.75), so at equip 1 it
        // is 1.2 lower.
        pose.m_252880_(side * 0.51F, -0.08F + equip * -1.2F, -0.75F);
        float sqrt = net.minecraft.util.Mth.m_14116_(swing);
        float sin = net.minecraft.util.Mth.m_14031_(sqrt * (float) Math.PI);
        // At swing 0.25, sqrt is 0.5 and sin is 1, giving x = -0.5·side, y = 0.4·sin(π) - 0.3 =
        // -0.3 and z = -0.3·sin(π/4) ≈ -0.21.
        pose.m_252880_(side * (-0.5F * sin), 0.4F * net.minecraft.util.Mth.m_14031_(sqrt * (float) Math.PI * 2.0F)
                - 0.3F * sin, -0.3F * net.minecraft.util.Mth.m_14031_(swing * (float) Math.PI));
        // The same sin pitches the chart by up to -45 degrees and yaws it by up to 30 at
        // mid-swing.
        pose.m_252781_(com.mojang.math.Axis.f_252529_.m_252977_(sin * -45.0F));
        pose.m_252781_(com.mojang.math.Axis.f_252436_.m_252977_(side * sin * -30.0F));
        chart(pose, buffers, light, stack, player);
        pose.m_85849_();
    }

    /** A chart held in both hands, tilted by the view pitch. */
    private static void twoHanded(PoseStack pose, net.minecraft.client.renderer.MultiBufferSource buffers, int light,
            float pitch, float equip, float swing, ItemStack stack,
            net.minecraft.client.player.AbstractClientPlayer player) {
        float sqrt = net.minecraft.util.Mth.m_14116_(swing);
        // Lifts the chart by 0.1·sin(swing·π) and pulls it in by 0.4·sin(sqrt(swing)·π). Swing 0.5
        // gives y 0.1 and z about -0.32.
        pose.m_252880_(0.0F, -(-0.2F * net.minecraft.util.Mth.m_14031_(swing * (float) Math.PI)) / 2.0F,
                -0.4F * net.minecraft.util.Mth.m_14031_(sqrt * (float) Math.PI));
        float tilt = mapTilt(pitch);
        // Tilt 1 lowers the chart by 0.5 and turns it -85 degrees about X, tilt 0 adds neither,
        // and equip adds up to 1.2 more drop.
        pose.m_252880_(0.0F, 0.04F + equip * -1.2F + tilt * -0.5F, -0.72F);
        pose.m_252781_(com.mojang.math.Axis.f_252529_.m_252977_(tilt * -85.0F));
        // Both arms are drawn after the tilt, so they follow the chart. The extra 90-degree yaw is
        // popped before the chart is drawn.
        if (!player.m_20145_()) {
            pose.m_85836_();
            pose.m_252781_(com.mojang.math.Axis.f_252436_.m_252977_(90.0F));
            mapHand(pose, buffers, light, net.minecraft.world.entity.HumanoidArm.RIGHT, player);
            mapHand(pose, buffers, light, net.minecraft.world.entity.HumanoidArm.LEFT, player);
            pose.m_85849_();
        }
        float sin = net.minecraft.util.Mth.m_14031_(sqrt * (float) Math.PI);
        pose.m_252781_(com.mojang.math.Axis.f_252529_.m_252977_(sin * 20.0F));
        // A swing pitch of up to 20 degrees comes first, then scale 2, which with chart's 0.38
        // makes the face 0.76 wide.
        pose.m_85841_(2.0F, 2.0F, 2.0F);
        chart(pose, buffers, light, stack, player);
    }

    /** Turns the pose towards the viewer, then draws the terminal or scales down to the 128-unit chart face. */
    private static void chart(PoseStack pose, net.minecraft.client.renderer.MultiBufferSource buffers, int light,
            ItemStack stack, net.minecraft.client.player.AbstractClientPlayer player) {
        // Together the two half-turns equal a half-turn about X, which negates y and z. That is
        // why face's negative z values sit toward the viewer, and why ink and text use negative z.
        pose.m_252781_(com.mojang.math.Axis.f_252436_.m_252977_(180.0F));
        pose.m_252781_(com.mojang.math.Axis.f_252403_.m_252977_(180.0F));
        // terminals draw themselves
        if (dev.meltenor.TerminalHeld.wants(stack)) {
            dev.meltenor.TerminalHeld.draw(pose, buffers, light, stack, player);
            // Terminals return before the 0.38 scale, so TerminalHeld draws in the turned pose at
            // its own scale.
            return;
        }
        float s = 0.38F;
        pose.m_85841_(s, s, s);
        // Scale 0.38, shift by half, then scale 1/128: face point (64,64) lands on the origin, and
        // 0..128 spans 0.38 units, from -0.19 to 0.19.
        pose.m_252880_(-0.5F, -0.5F, 0.0F);
        pose.m_85841_(0.0078125F, 0.0078125F, 0.0078125F);
        face(pose, buffers, light, stack, player);
    }

    /** The chart face: paper, then ink for the bearing fan, saved marks and the player's heading,
     *  or the grave note's reading. */
    public static void face(PoseStack pose, net.minecraft.client.renderer.MultiBufferSource buffers, int light,
            ItemStack stack, net.minecraft.client.player.AbstractClientPlayer player) {
        // The matrix is taken once and shared by the paper and the Ink record, so later pose
        // pushes for text do not move the ink.
        Matrix4f matrix = pose.m_85850_().m_252922_();
        VertexConsumer flat = buffers.m_6299_(PAPER_TYPE);
        // The paper quad runs from -7 to 135, overhanging the 0..128 face by 7 on each side, with
        // UVs covering the whole texture.
        flat.m_252986_(matrix, -7.0F, 135.0F, 0.0F).m_6122_(255, 255, 255, 255).m_7421_(0.0F, 1.0F).m_85969_(light)
                .m_5752_();
        flat.m_252986_(matrix, 135.0F, 135.0F, 0.0F).m_6122_(255, 255, 255, 255).m_7421_(1.0F, 1.0F).m_85969_(light)
                .m_5752_();
        flat.m_252986_(matrix, 135.0F, -7.0F, 0.0F).m_6122_(255, 255, 255, 255).m_7421_(1.0F, 0.0F).m_85969_(light)
                .m_5752_();
        flat.m_252986_(matrix, -7.0F, -7.0F, 0.0F).m_6122_(255, 255, 255, 255).m_7421_(0.0F, 0.0F).m_85969_(light)
                .m_5752_();
        // ink drawn slightly in front of the paper
        Ink ink = new Ink(buffers.m_6299_(INK_TYPE), matrix, light);
        // tag may be null, and each branch below checks it before reading.
        CompoundTag tag = stack.m_41783_();
        net.minecraft.client.gui.Font font = net.minecraft.client.Minecraft.m_91087_().f_91062_;
        // the grave note has its own reading
        if (stack.m_150930_(Hearthworks.GRAVE_NOTE.get())) {
            graveFace(pose, buffers, light, ink, font, tag, player);
            return;
        }
        // Player X and Z are read once, and every distance below is horizontal.
        double px = player.m_20185_(), pz = player.m_20189_();
        // The bearing fan needs both Lit and TX. A lit tag without TX, or an unlit one, takes the
        // word-only face below.
        if (tag != null && tag.m_128471_("Lit") && tag.m_128441_("TX")) {
            double tx = tag.m_128451_("TX") + 0.5, tz = tag.m_128451_("TZ") + 0.5;
            double dist = Math.hypot(tx - px, tz - pz);
            // the fan's half-angle widens with distance; the seed shifts it by up to ±0.4 of it
            double near = 150.0, far = 1500.0;
            // trust rises from 0 at 150 blocks to 1 at 1500. At 825 blocks it is 0.5, so spread is
            // 10 + 17.5 = 27.5 degrees.
            double trust = net.minecraft.util.Mth.m_14008_((dist - near) / (far - near), 0.0, 1.0);
            double spread = Math.toRadians(10.0 + 35.0 * trust);
            // Only the low 10 bits of Seed count: 0 gives -0.4·spread, 1023 gives +0.4·spread and
            // 511 gives about zero, so the offset stays the same while the seed does.
            double wobble = ((tag.m_128451_("Seed") & 0x3FF) / 1023.0 - 0.5) * 0.8 * spread;
            // World +Z maps to face +y here, matching how the marks below map Z to mz.
            double bearing = Math.atan2(tz - pz, tx - px) + wobble; // math angle, atan2(dz, dx)
            // four nested wedges, narrower and denser inward; close by only a ring
            if (dist > 24.0) {
                // Wedge k spans spread·(1 - 0.22k) on each side and radii 6+2k to 58-3k. For k=0
                // that is 6..58 at alpha 34; for k=3 it is 12..49 over 0.34 of the angle at alpha
                // 64 and z -0.08, in front of the wider wedges.
                for (int k = 0; k < 4; k++) {
                    double half = spread * (1.0 - k * 0.22);
                    ink.wedge(64.0f, 64.0f, 6 + k * 2, 58 - k * 3, bearing - half, bearing + half, 0x4A1F6E,
                            34 + k * 10, -0.05f - k * 0.01f);
                }
            } else {
                // Within 24 blocks the fan gives way to a fixed ring of radius 10.
                ink.ring(64.0f, 64.0f, 10.0f, 0x3B2348, 110, -0.05f);
            }
            // saved marks, at 1:8 around the player: a cross and a line along the stored angle
            net.minecraft.nbt.ListTag marks = tag.m_128437_("Marks", 10);
            for (int i = 0; i < marks.size(); i++) {
                CompoundTag mark = marks.m_128728_(i);
                // Marks sit at 1:8 around the player at (64,64). A mark 80 blocks east lands at mx
                // = 74, and one 600 blocks east at 139, past the paper edge.
                float mx = (float) (64.0 + (mark.m_128451_("X") + 0.5 - px) / 8.0);
                float mz = (float) (64.0 + (mark.m_128451_("Z") + 0.5 - pz) / 8.0);
                double a = mark.m_128457_("A");
                // The 400-unit line along angle A is clipped to the paper, while the cross is
                // dropped when its centre is off the paper, so a far mark shows only the part of
                // its line that crosses the paper.
                ink.line(mx, mz, (float) (mx + Math.cos(a) * 400.0), (float) (mz + Math.sin(a) * 400.0), 0.9f,
                        0x5A1E2A, 200, -0.12f);
                ink.cross(mx, mz, 2.2f, 0x5A1E2A, 220, -0.13f);
            }
            // the player's heading
            ink.arrow(64.0f, 64.0f, player.m_146908_(), -0.30f);

            // Text is pushed 0.4 toward the viewer, in front of all ink. The small cross after the
            // pop still uses the matrix saved before it.
            pose.m_85836_();
            pose.m_252880_(0.0F, 0.0F, -0.4F);
            Matrix4f m = pose.m_85850_().m_252922_();
            // north mark, then a word for the distance instead of a number
            font.m_271703_("N", 116.0F - font.m_92895_("N") / 2.0F, 4.0F, 0xFF3B2348, false, m, buffers,
                    net.minecraft.client.gui.Font.DisplayMode.NORMAL, 0, light);
            // Over 1500 chooses far3, over 800 far2 and over 300 far1; exactly 300 or less gives
            // near.
            String verdict = net.minecraft.network.chat.Component
                    .m_237115_(
                            dist > 1500.0 ? "item.meltenor.institute_chart.far3"
                                    : dist > 800.0 ? "item.meltenor.institute_chart.far2"
                                            : dist > 300.0 ? "item.meltenor.institute_chart.far1"
                                                    : "item.meltenor.institute_chart.near")
                    .getString();
            // Each text is centred by subtracting half its font width from its x.
            font.m_271703_(verdict, 64.0F - font.m_92895_(verdict) / 2.0F, 116.0F, 0xFF4A3A55, false, m, buffers,
                    net.minecraft.client.gui.Font.DisplayMode.NORMAL, 0, light);
            pose.m_85849_();
            // small cross under the N
            ink.line(116.0F, 13.0F, 116.0F, 22.0F, 0.8F, 0x3B2348, 230, -0.2F);
            ink.line(112.0F, 18.0F, 120.0F, 18.0F, 0.8F, 0x3B2348, 230, -0.2F);
            return;
        }
        // An unlit tag and a lit tag without Searched both give the blank word. Only Lit and
        // Searched together choose faded_short.
        String word = net.minecraft.network.chat.Component
                .m_237115_((tag == null || !tag.m_128471_("Lit")) ? "item.meltenor.institute_chart.blank"
                        : tag.m_128471_("Searched") ? "item.meltenor.institute_chart.faded_short"
                                : "item.meltenor.institute_chart.blank")
                .getString();
        pose.m_85836_();
        pose.m_252880_(0.0F, 0.0F, -0.4F);
        font.m_271703_(word, 64.0F - font.m_92895_(word) / 2.0F, 60.0F, 0xFF4A3A55, false,
                pose.m_85850_().m_252922_(), buffers, net.minecraft.client.gui.Font.DisplayMode.NORMAL, 0, light);
        pose.m_85849_();
        // the player's heading
        ink.arrow(64.0f, 64.0f, player.m_146908_(), -0.30f);
    }

    /**
     * The grave note's reading: direction, distance and height difference to the grave, the
     * grave's dimension when it lies elsewhere, or a blank note.
     */
    private static void graveFace(PoseStack pose, net.minecraft.client.renderer.MultiBufferSource buffers, int light,
            Ink ink, net.minecraft.client.gui.Font font, CompoundTag tag,
            net.minecraft.client.player.AbstractClientPlayer player) {
        // The title, the marker line under it and the status lines are fixed text in the code
        // rather than translation keys.
        final String title = "冰封遗骸";
        String line1;
        String line2 = "";
        // here needs GraveX and a GraveDim equal to the current dimension's id as a string.
        boolean here = tag != null && tag.m_128441_("GraveX")
                && player.m_9236_().m_46472_().m_135782_().toString().equals(tag.m_128461_("GraveDim"));
        if (tag == null || !tag.m_128441_("GraveX")) {
            line1 = "纸条上什么也没写";
        } else if (!here) {
            // the grave is in another dimension: name it
            line1 = "遗骸不在这个维度";
            // The stored dimension id is shown exactly as stored.
            line2 = tag.m_128461_("GraveDim");
        } else {
            // Offsets run from the player to the grave's block centre. dh uses the player's
            // integer Y, so standing at Y 64 with GraveY 70 gives dh 6.
            double dx = tag.m_128451_("GraveX") + 0.5 - player.m_20185_();
            double dz = tag.m_128451_("GraveZ") + 0.5 - player.m_20189_();
            double dist = Math.hypot(dx, dz);
            int dh = tag.m_128451_("GraveY") - player.m_146904_();
            // Within 4 blocks horizontally, a ring with a cross replaces the arrow.
            if (dist < 4.0) {
                ink.ring(64.0f, 64.0f, 9.0f, 0x5A1E2A, 200, -0.05f);
                ink.cross(64.0f, 64.0f, 4.0f, 0x5A1E2A, 230, -0.06f);
                line1 = "就在这里";
            } else {
                // arrow towards the grave, turned by the player's yaw
                double yaw = Math.toRadians(player.m_146908_() + 90.0f);
                // The +90 degrees and the -π/2 combine into a = atan2(dz, dx) - rad(yaw) - π. With
                // yaw 0 and the grave straight along +Z, a = -π/2 and the tip sits at (64, 24).
                double a = Math.atan2(dz, dx) - yaw - Math.PI * 0.5;
                float len = 40.0f;
                float tx2 = 64.0f + (float) Math.cos(a) * len, ty2 = 64.0f + (float) Math.sin(a) * len;
                // The shaft runs from 14 behind the centre to 40 ahead, 2.4 wide.
                ink.line(64.0f - (float) Math.cos(a) * 14.0f, 64.0f - (float) Math.sin(a) * 14.0f, tx2, ty2, 2.4f,
                        0x5A1E2A, 230, -0.05f);
                // wing is added to and subtracted from a to place the head's two back corners 9
                // from the shaft end, on either side of it. The tip sits 6 beyond the shaft end.
                double wing = 2.57610597594363;
                ink.tri(tx2 + (float) Math.cos(a) * 6.0f, ty2 + (float) Math.sin(a) * 6.0f,
                        tx2 + (float) Math.cos(a + wing) * 9.0f, ty2 + (float) Math.sin(a + wing) * 9.0f,
                        tx2 + (float) Math.cos(a - wing) * 9.0f, ty2 + (float) Math.sin(a - wing) * 9.0f, 0x5A1E2A, 235,
                        -0.06f);
                ink.ring(64.0f, 64.0f, 3.0f, 0x3B2348, 200, -0.05f);
                // The distance is rounded to whole blocks.
                line1 = "约 " + Math.round(dist) + " 格";
            }
            // A negative dh is shown as -dh, so the number is positive and the word carries the
            // direction.
            line2 = dh == 0 ? "同一高度" : dh > 0 ? "高 " + dh + " 格" : "低 " + (-dh) + " 格";
        }
        pose.m_85836_();
        pose.m_252880_(0.0F, 0.0F, -0.4F);
        Matrix4f m = pose.m_85850_().m_252922_();
        font.m_271703_(title, 64.0F - font.m_92895_(title) / 2.0F, 4.0F, 0xFF3B2348, false, m, buffers,
                net.minecraft.client.gui.Font.DisplayMode.NORMAL, 0, light);
        font.m_271703_("前", 64.0F - font.m_92895_("前") / 2.0F, 15.0F, 0xFF8A7A6A, false, m, buffers,
                net.minecraft.client.gui.Font.DisplayMode.NORMAL, 0, light);
        font.m_271703_(line1, 64.0F - font.m_92895_(line1) / 2.0F, 106.0F, 0xFF4A3A55, false, m, buffers,
                net.minecraft.client.gui.Font.DisplayMode.NORMAL, 0, light);
        // line2 stays empty for the blank note, so only one status line is drawn there.
        if (!line2.isEmpty()) {
            font.m_271703_(line2, 64.0F - font.m_92895_(line2) / 2.0F, 117.0F, 0xFF6A5A65, false, m, buffers,
                    net.minecraft.client.gui.Font.DisplayMode.NORMAL, 0, light);
        }
        pose.m_85849_();
    }

    /**
     * Draws flat coloured ink shapes onto the chart face; lines and wedges are clipped to the
     * 2..126 inner paper.
     */
    private record Ink(com.mojang.blaze3d.vertex.VertexConsumer vc, Matrix4f m, int light) {
        /**
         * Emits four vertices with UV corners 0..1, so the whole ink texture is tinted by rgb and
         * alpha. For example, 0x4A1F6E unpacks to r 74, g 31, b 110.
         */
        void quad(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3, int rgb, int alpha,
                float z) {
            int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
            vc.m_252986_(m, x0, y0, z).m_6122_(r, g, b, alpha).m_7421_(0, 0).m_85969_(light).m_5752_();
            vc.m_252986_(m, x1, y1, z).m_6122_(r, g, b, alpha).m_7421_(0, 1).m_85969_(light).m_5752_();
            vc.m_252986_(m, x2, y2, z).m_6122_(r, g, b, alpha).m_7421_(1, 1).m_85969_(light).m_5752_();
            vc.m_252986_(m, x3, y3, z).m_6122_(r, g, b, alpha).m_7421_(1, 0).m_85969_(light).m_5752_();
        }

        void tri(float x0, float y0, float x1, float y1, float x2, float y2, int rgb, int alpha, float z) {
            // A triangle is a quad with its last corner repeated. It is emitted in both vertex
            // orders, so both windings exist.
            quad(x0, y0, x1, y1, x2, y2, x2, y2, rgb, alpha, z);
            quad(x2, y2, x1, y1, x0, y0, x0, y0, rgb, alpha, z);
        }

        /** Filled ring sector around (cx,cy) between radii inner and outer, from angle a0 to a1;
         *  its points are clamped to the paper. */
        void wedge(float cx, float cy, float inner, float outer, double a0, double a1, int rgb, int alpha, float z) {
            // Takes about one step per 4 degrees, with a minimum of 3. A 55-degree wedge gets
            // ceil(13.75) = 14 steps, and a reversed range gives a negative count that falls back
            // to 3.
            int steps = Math.max(3, (int) Math.ceil((a1 - a0) / Math.toRadians(4.0)));
            for (int i = 0; i < steps; i++) {
                double t0 = a0 + (a1 - a0) * i / steps, t1 = a0 + (a1 - a0) * (i + 1) / steps;
                // Corners are clamped rather than clipped, so a wedge reaching past the paper is
                // flattened along the 2..126 border.
                float[] p0i = clip(cx + (float) Math.cos(t0) * inner, cy + (float) Math.sin(t0) * inner);
                float[] p1i = clip(cx + (float) Math.cos(t1) * inner, cy + (float) Math.sin(t1) * inner);
                float[] p1o = clip(cx + (float) Math.cos(t1) * outer, cy + (float) Math.sin(t1) * outer);
                float[] p0o = clip(cx + (float) Math.cos(t0) * outer, cy + (float) Math.sin(t0) * outer);
                // Two triangles fill each step's quadrilateral between the inner and outer arcs.
                tri(p0i[0], p0i[1], p1i[0], p1i[1], p1o[0], p1o[1], rgb, alpha, z);
                tri(p0i[0], p0i[1], p1o[0], p1o[1], p0o[0], p0o[1], rgb, alpha, z);
            }
        }

        void ring(float cx, float cy, float r, int rgb, int alpha, float z) {
            int n = 24;
            for (int i = 0; i < n; i++) {
                double t0 = 2 * Math.PI * i / n, t1 = 2 * Math.PI * (i + 1) / n;
                line(cx + (float) Math.cos(t0) * r, cy + (float) Math.sin(t0) * r,
                        cx + (float) Math.cos(t1) * r, cy + (float) Math.sin(t1) * r, 1.0f, rgb, alpha, z);
            }
        }

        private static float[] clip(float x, float y) {
            return new float[] { net.minecraft.util.Mth.m_14036_(x, 2, 126), net.minecraft.util.Mth.m_14036_(y, 2, 126) };
        }

        void line(float x0, float y0, float x1, float y1, float width, int rgb, int alpha, float z) {
            // Segment clipped to the inner paper (2..126); a segment fully outside draws nothing.
            float minC = 2.0f, maxC = 126.0f;
            // Liang–Barsky clipping: each border gives p·t ≤ q, where p < 0 raises the entry t0
            // and p > 0 lowers the exit t1. From (64,64) to (464,64), p[1] = 400 and q[1] = 62
            // give t1 = 0.155, so the segment ends at x = 126.
            float t0 = 0, t1 = 1, dx = x1 - x0, dy = y1 - y0;
            float[] p = { -dx, dx, -dy, dy };
            float[] q = { x0 - minC, maxC - x0, y0 - minC, maxC - y0 };
            for (int i = 0; i < 4; i++) {
                // A segment parallel to a border is dropped only when it lies outside that border.
                if (p[i] == 0) {
                    if (q[i] < 0)
                        return;
                } else {
                    float r = q[i] / p[i];
                    if (p[i] < 0)
                        t0 = Math.max(t0, r);
                    else
                        t1 = Math.min(t1, r);
                }
            }
            // An empty interval means the segment misses the paper.
            if (t0 > t1)
                return;
            float cx0 = x0 + dx * t0, cy0 = y0 + dy * t0;
            float cx1 = x0 + dx * t1, cy1 = y0 + dy * t1;
            float len = (float) Math.hypot(cx1 - cx0, cy1 - cy0);
            // Segments shorter than 0.001 after clipping are skipped, which also avoids dividing
            // by zero below.
            if (len < 1e-3)
                return;
            // (nx, ny) is the unit normal times half the width, so the two triangles form a
            // rectangle of the full width centred on the segment.
            float nx = -(cy1 - cy0) / len * width / 2, ny = (cx1 - cx0) / len * width / 2;
            tri(cx0 + nx, cy0 + ny, cx1 + nx, cy1 + ny, cx1 - nx, cy1 - ny, rgb, alpha, z);
            tri(cx0 + nx, cy0 + ny, cx1 - nx, cy1 - ny, cx0 - nx, cy0 - ny, rgb, alpha, z);
        }

        void cross(float cx, float cy, float s, int rgb, int alpha, float z) {
            // Unlike line, the cross is dropped whole when its centre is off the paper, while arms
            // reaching past the edge are still clipped by line.
            if (cx < 2 || cx > 126 || cy < 2 || cy > 126)
                return;
            line(cx - s, cy - s, cx + s, cy + s, 0.9f, rgb, alpha, z);
            line(cx - s, cy + s, cx + s, cy - s, 0.9f, rgb, alpha, z);
        }

        /** Arrowhead at (cx,cy) pointing along the given heading in degrees. */
        void arrow(float cx, float cy, float heading, float z) {
            // Heading 0 gives tip direction (0, 1), and heading 90 gives (-1, 0).
            double rad = Math.toRadians(heading);
            float tx = (float) -Math.sin(rad), ty = (float) Math.cos(rad); // tip direction
            float px = -ty, py = tx; // perpendicular
            // Both triangles share the tip 6 ahead and a notch point 1.2 behind the centre. Their
            // back corners sit 3.5 behind and 2.6 to either side, giving a notched head.
            float tip = 6.0f, head = 3.5f;
            // the two halves of the head
            tri(cx + tx * tip, cy + ty * tip, cx - tx * head + px * 2.6f,
                    cy - ty * head + py * 2.6f, cx - tx * 1.2f, cy - ty * 1.2f, 0x7A1414, 255, z);
            tri(cx + tx * tip, cy + ty * tip, cx - tx * 1.2f, cy - ty * 1.2f,
                    cx - tx * head - px * 2.6f, cy - ty * head - py * 2.6f, 0x7A1414, 255, z);
        }
    }
}
