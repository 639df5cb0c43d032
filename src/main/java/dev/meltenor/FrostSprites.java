/*
 * Builds frosted copies of item textures at three stages and shows them on the inventory models of
 * freezable food. A custom sprite source type is put into the sprite-source registry map by
 * reflection. When an atlas runs that source, it queues three generated sprites for each layer
 * texture of every item FoodFrost.freezable accepts, and records those item ids in FROSTED. At
 * model baking, each recorded id's inventory model is wrapped in Switch, which picks a cached
 * Frozen model per FoodFrost.stage. Frozen moves quads onto the sprites that frost paints. The
 * source must run before baking in the same reload, or nothing is wrapped.
 */
package dev.meltenor;

import com.google.common.collect.BiMap;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.atlas.SpriteSource;
import net.minecraft.client.renderer.texture.atlas.SpriteSourceType;
import net.minecraft.client.renderer.texture.atlas.SpriteSources;
import net.minecraft.client.resources.metadata.animation.AnimationMetadataSection;
import net.minecraft.client.resources.metadata.animation.FrameSize;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.BlockModelRotation;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.model.BakedModelWrapper;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.client.model.geometry.UnbakedGeometryHelper;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;
import net.minecraftforge.registries.ForgeRegistries;

public final class FrostSprites {
    private FrostSprites() {}

    /**
     * Joined with a stage number to form frosted sprite ids, both where sprites are queued and
     * where Frozen looks them up, so the two constructions must stay identical.
     */
    static final String SUFFIX = ".wtfrost.";
    /**
     * Ids of items that got at least one frosted texture; cleared and refilled on every run of the
     * sprite source, then read by the model-baking hook.
     */
    static final Set<ResourceLocation> FROSTED = ConcurrentHashMap.newKeySet();
    static final FrostSource SOURCE = new FrostSource();
    /**
     * Codec.unit means any atlas entry of this type decodes to the one SOURCE instance, so the
     * source takes no per-atlas settings.
     */
    static final SpriteSourceType TYPE = new SpriteSourceType(Codec.unit(SOURCE));
    private static boolean registered;

    static {
        // Runs on first class load; the reload-listener hook calls registerType again, and the
        // flag turns that call into a no-op.
        registerType();
    }

    static synchronized void registerType() {
        // The flag is set before the reflection attempt, so a failed registration is logged once
        // and never retried.
        if (registered) return;
        registered = true;
        try {
            // The field is static, hence f.get(null); the map found there is treated as the
            // id-to-type BiMap. BiMap.put throws if TYPE is already bound to another key, and the
            // catch below turns that, like any failure, into a warning.
            Field f = ObfuscationReflectionHelper.findField(SpriteSources.class, "f_260548_");
            @SuppressWarnings("unchecked")
            BiMap<ResourceLocation, SpriteSourceType> types =
                    (BiMap<ResourceLocation, SpriteSourceType>) f.get(null);
            types.put(new ResourceLocation("meltenor", "frozen_food"), TYPE);
        } catch (Throwable t) {
            LogUtils.getLogger().warn("[MelteNor] 无法注册结冰贴图来源，冻结食物将只显示角标", t);
        }
    }

    static final class FrostSource implements SpriteSource {
        @Override public SpriteSourceType m_260850_() { return TYPE; }

        /**
         * Walks the whole item registry on every atlas run, so FROSTED always reflects the
         * resources of the current reload.
         */
        @Override public void m_260891_(ResourceManager manager, Output atlas) {
            FROSTED.clear();
            Set<ResourceLocation> done = new LinkedHashSet<>();
            for (Item item : ForgeRegistries.ITEMS) {
                try {
                    // freezable may throw for an odd item; such an item is skipped rather than
                    // aborting the atlas.
                    if (!FoodFrost.freezable(new ItemStack(item))) continue;
                } catch (Throwable ignored) { continue; }
                ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
                if (id == null) continue;
                List<ResourceLocation> textures = textures(manager, id);
                boolean any = false;
                for (ResourceLocation texture : textures) {
                    // A texture id such as minecraft:item/bread is looked up as
                    // minecraft:textures/item/bread.png; layers without a png are skipped.
                    ResourceLocation png = new ResourceLocation(texture.m_135827_(), "textures/" + texture.m_135815_() + ".png");
                    Optional<Resource> opPng = manager.m_213713_(png);
                    if (opPng.isEmpty()) continue;
                    // Set even when the texture was already queued for another item, so every item
                    // sharing that texture is still recorded in FROSTED.
                    any = true;
                    if (!done.add(texture)) continue; // 同一贴图只生成一次结冰sprite
                    Resource resource = opPng.get();
                    // Queues one sprite per stage 1 to 3; stage is copied into level because the
                    // lambda needs an effectively final value.
                    for (int stage = 1; stage <= 3; stage++) {
                        final int level = stage;
                        ResourceLocation sprite = texture.m_266382_(SUFFIX + stage);
                        atlas.m_260840_(sprite, () -> {
                            // The supplier reopens the resource each time it runs; any read or
                            // decode failure makes it return null instead of throwing.
                            try (InputStream in = resource.m_215507_(); NativeImage base = NativeImage.m_85058_(in)) {
                                // Height is capped at width, so a 16×64 strip keeps only its top
                                // 16×16 square, while a 16×8 image keeps its own height.
                                int w = base.m_84982_(), h = Math.min(base.m_85084_(), w);
                                // Pixels are copied into a new image because base is closed when
                                // the try block ends, while frosted is handed on inside
                                // SpriteContents.
                                NativeImage frosted = new NativeImage(w, h, true);
                                for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) {
                                    frosted.m_84988_(x, y, base.m_84985_(x, y));
                                }
                                frost(frosted, level);
                                // FrameSize equals the image size, so the result is one static
                                // frame.
                                return new SpriteContents(sprite, new FrameSize(w, h), frosted, AnimationMetadataSection.f_119012_);
                            } catch (Exception ignored) { return null; }
                        });
                    }
                }
                // Only items with at least one existing png are wrapped later.
                if (any) FROSTED.add(id);
            }
        }

        /** 读物品json的layer贴图引用；取不到 → 用物品id贴图。 */
        private static List<ResourceLocation> textures(ResourceManager manager, ResourceLocation id) {
            List<ResourceLocation> layers = new ArrayList<>();
            // Reads only the item's own models/item json, not its parent models. A value without a
            // namespace, such as item/bread, gets the default minecraft namespace. A read or parse
            // error keeps whatever layers were gathered before it.
            ResourceLocation json = new ResourceLocation(id.m_135827_(), "models/item/" + id.m_135815_() + ".json");
            Optional<Resource> opJson = manager.m_213713_(json);
            if (opJson.isPresent()) {
                try (InputStreamReader reader = new InputStreamReader(opJson.get().m_215507_(), StandardCharsets.UTF_8)) {
                    JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                    if (root.has("textures")) {
                        JsonObject t = root.getAsJsonObject("textures");
                        // 收集layer0~layer7路径（跳过以#开头的变量引用）
                        for (int ti = 0; ti < 8; ti++) {
                            String key = "layer" + ti;
                            if (t.has(key)) {
                                String raw = t.get(key).getAsString();
                                if (!raw.startsWith("#")) {
                                    // An invalid path throws here; the catch below ends the scan
                                    // with the layers found so far.
                                    layers.add(new ResourceLocation(raw));
                                }
                            }
                        }
                    }
                } catch (Exception ignored) { }
            }
            // Runs on a missing json, on a json without literal layers, or on an early parse
            // failure, e.g. meltenor:ice_pie falls back to meltenor:item/ice_pie.
            if (layers.isEmpty()) {
                // fallback：物品自身贴图
                layers.add(new ResourceLocation(id.m_135827_(), "item/" + id.m_135815_()));
            }
            return layers;
        }
    }

    /** 注册结冰贴图来源类型，并把可冻结物品的物品栏模型包装为 Switch。 */
    @Mod.EventBusSubscriber(modid = "meltenor", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class FrostSpritesMod {
        @SubscribeEvent
        public static void frostReloadListeners(RegisterClientReloadListenersEvent event) {
            // Registers again at reload-listener registration time, before atlases load; the flag
            // makes the repeat call harmless.
            registerType();
        }

        @SubscribeEvent
        public static void frostModels(ModelEvent.ModifyBakingResult event) {
            Map<ModelResourceLocation, BakedModel> models = event.getModels();
            for (ResourceLocation id : FROSTED) {
                ModelResourceLocation mrl = new ModelResourceLocation(id, "inventory");
                BakedModel original = models.get(mrl);
                // Ids whose inventory model is absent are skipped, and an existing Switch is not
                // wrapped twice if the hook runs again.
                if (original != null && !(original instanceof Switch)) {
                    models.put(mrl, new Switch(original));
                }
            }
        }
    }

    /** 按 ItemStack 的结冰等级切换实际渲染模型。 */
    static final class Switch extends BakedModelWrapper<BakedModel> {
        /**
         * Keyed by the identity of whichever model the original overrides resolve to; slot stage-1
         * holds that model's Frozen, built on first use.
         */
        private final Map<BakedModel, BakedModel[]> frozen = new IdentityHashMap<>();
        private final ItemOverrides overrides = new ItemOverrides() {
            @Override public BakedModel m_173464_(BakedModel model, ItemStack stack,
                                                  ClientLevel level,
                                                  LivingEntity entity, int seed) {
                // The original overrides resolve first, so predicate variants still apply and are
                // then frosted; a null result falls back to the wrapped model.
                BakedModel base = originalModel.m_7343_().m_173464_(originalModel, stack, level, entity, seed);
                if (base == null) base = originalModel;
                int stage = FoodFrost.stage(stack);
                if (stage <= 0) return base;
                BakedModel[] models = frozen.computeIfAbsent(base, ignored -> new BakedModel[3]);
                // Expects stage in 1 to 3: stage 2 uses slot 1, and the Frozen is built once per
                // base model and reused.
                if (models[stage - 1] == null) models[stage - 1] = new Frozen(base, stage);
                return models[stage - 1];
            }
        };

        Switch(BakedModel original) { super(original); }

        /**
         * Frosting happens only through these overrides; the Switch itself renders the original
         * quads.
         */
        @Override public ItemOverrides m_7343_() { return overrides; }
    }

    /** 某一结冰等级的模型：四边形改用对应等级的结冰sprite。 */
    static final class Frozen extends BakedModelWrapper<BakedModel> {
        private final int stage;
        /**
         * Both caches fill on the first request and are never cleared, so later calls with other
         * states, random sources or model data get the same lists.
         */
        private final Map<Direction, List<BakedQuad>> cache = new HashMap<>();
        private List<BakedQuad> general;

        Frozen(BakedModel original, int stage) {
            super(original);
            this.stage = stage;
        }

        /** 把贴图换成结冰sprite并重映射UV，几何不变；无结冰sprite时保留原quad。 */
        private java.util.List<BakedQuad> remap(java.util.List<BakedQuad> quads) {
            TextureAtlas atlas = Minecraft.m_91087_().m_91304_().m_119428_(TextureAtlas.f_118259_);
            java.util.List<BakedQuad> out = new java.util.ArrayList<>(quads.size());
            for (BakedQuad q : quads) {
                TextureAtlasSprite oldSprite = q.m_173410_();
                ResourceLocation oldId = oldSprite.m_245424_().m_246162_();
                // Builds the same frosted id that FrostSource registered for this sprite and
                // stage.
                ResourceLocation spriteId = oldId.m_266382_(FrostSprites.SUFFIX + this.stage);
                TextureAtlasSprite newSprite = atlas.m_118316_(spriteId);
                // A null lookup, or a sprite whose path is missingno, keeps the original quad
                // unchanged.
                if (newSprite == null || newSprite.m_245424_().m_246162_().m_135815_().equals("missingno")) {
                    out.add(q); continue;
                }
                // Only vertex UVs and the sprite change; the other quad fields are copied from the
                // old quad.
                int[] newData = move(q.m_111303_(), oldSprite, newSprite);
                out.add(new BakedQuad(newData, q.m_111305_(), q.m_111306_(),
                        newSprite, q.m_111307_(), q.hasAmbientOcclusion()));
            }
            return out;
        }

        /** 把quad顶点的UV从oldSprite重映射到newSprite，其余字段原样保留。 */
        private static int[] move(int[] data, TextureAtlasSprite oldSprite, TextureAtlasSprite newSprite) {
            // Copied so the source quad's array stays untouched; stride is ints per vertex, and u
            // and v are read at the fifth and sixth ints of each vertex.
            int[] out = data.clone();
            int stride = out.length / 4;
            float oldU0 = oldSprite.m_118409_(), oldV0 = oldSprite.m_118411_();
            float oldU1 = oldSprite.m_118410_(), oldV1 = oldSprite.m_118412_();
            float oldW = oldU1 - oldU0, oldH = oldV1 - oldV0;
            // A zero-size old sprite would divide by zero below, so the copy is returned unmoved.
            if (oldW == 0 || oldH == 0) return out;
            for (int i = 0; i < 4; i++) {
                int vOff = i * stride;
                int uvOff = vOff + 4;
                float pU = Float.intBitsToFloat(out[uvOff]);
                float pV = Float.intBitsToFloat(out[uvOff + 1]);
                // 计算在旧sprite内的比例(0~1)，再映射到新sprite
                float relU = (pU - oldU0) / oldW;
                float relV = (pV - oldV0) / oldH;
                out[uvOff]     = Float.floatToRawIntBits(newSprite.m_118409_() + relU * (newSprite.m_118410_() - newSprite.m_118409_()));
                out[uvOff + 1] = Float.floatToRawIntBits(newSprite.m_118411_() + relV * (newSprite.m_118412_() - newSprite.m_118411_()));
            }
            return out;
        }

        /** 是否为覆满1×1的朝南平面（generated 物品的正面）。 */
        private static boolean fullFace(BakedQuad quad) {
            if (quad.m_111306_() != Direction.SOUTH) return false;
            int[] d = quad.m_111303_();
            int stride = d.length / 4;
            // Sentinels lie outside the unit square, so the first vertex always replaces them.
            float minX = 9, maxX = -9, minY = 9, maxY = -9;
            for (int i = 0; i < 4; i++) {
                float x = Float.intBitsToFloat(d[i * stride]);
                float y = Float.intBitsToFloat(d[i * stride + 1]);
                if (x < minX) minX = x; if (x > maxX) maxX = x;
                if (y < minY) minY = y; if (y > maxY) maxY = y;
            }
            // Corners within 0.01 of 0 and 1 pass, so a quad spanning x 0 to 1 counts, but one
            // spanning 0.0625 to 0.9375 does not.
            return minX < 0.01f && maxX > 0.99f && minY < 0.01f && maxY > 0.99f;
        }

        /**
         * 按结冰sprite为每个朝南整面重新生成物品几何（同 generated 物品的展开方式）；
         * 无结冰贴图或生成失败的sprite保留原quad，全部落空时退回 remap。
         */
        private List<BakedQuad> rebuild(java.util.List<BakedQuad> srcQuads) {
            // 只取覆满1×1的朝南面
            java.util.ArrayList<BakedQuad> flat = new java.util.ArrayList<>();
            for (BakedQuad q : srcQuads) if (fullFace(q)) flat.add(q);
            // Without a full south face, the quads are only moved onto the frosted sprites.
            if (flat.isEmpty()) return remap(srcQuads);

            TextureAtlas atlas = Minecraft.m_91087_().m_91304_().m_119428_(TextureAtlas.f_118259_);
            java.util.Set<TextureAtlasSprite> keepOriginal = new HashSet<>();

            java.util.List<BakedQuad> out = new java.util.ArrayList<>();
            for (BakedQuad src : flat) {
                TextureAtlasSprite oldSprite = src.m_173410_();
                ResourceLocation oldId = oldSprite.m_245424_().m_246162_();
                ResourceLocation spriteId = oldId.m_266382_(FrostSprites.SUFFIX + this.stage);
                TextureAtlasSprite newSprite = atlas.m_118316_(spriteId);
                if (newSprite.m_245424_().m_246162_().m_135815_().equals("missingno")) {
                    keepOriginal.add(oldSprite);
                    continue;
                }
                try {
                    // Generates item elements from the frosted sprite contents, passing the quad's
                    // m_111305_ as the layer index, and bakes them with no rotation and a sprite
                    // getter that always returns newSprite.
                    java.util.List<BakedQuad> baked = UnbakedGeometryHelper.bakeElements(
                            UnbakedGeometryHelper.createUnbakedItemElements(src.m_111305_(), newSprite.m_245424_()),
                            m -> newSprite,
                            BlockModelRotation.X0_Y0,
                            newSprite.m_245424_().m_246162_());
                    out.addAll(baked);
                } catch (RuntimeException t) {
                    keepOriginal.add(oldSprite);
                }
            }

            // 无结冰贴图或生成失败的sprite，用原始 quad 保留
            for (BakedQuad q : srcQuads) {
                if (keepOriginal.contains(q.m_173410_())) out.add(q);
            }
            // If nothing was built or kept, the UV remap of all source quads is used instead.
            if (out.isEmpty()) return remap(srcQuads);
            return out;
        }

        private List<BakedQuad> quads(Direction side, java.util.List<BakedQuad> base) {
            if (side == null) {
                // Unsided quads are rebuilt once and cached; sided quads are only remapped, one
                // cached list per direction.
                if (general == null) general = rebuild(base);
                return general;
            }
            // 有朝向的面不重建几何，仅换贴图
            return cache.computeIfAbsent(side, ignored -> remap(base));
        }

        @Override public java.util.List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource rand) {
            return quads(side, this.originalModel.m_213637_(state, side, rand));
        }

        @Override public java.util.List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource rand, ModelData modelData, RenderType renderType) {
            // The render type is passed on but is not part of the cache key.
            return quads(side, this.originalModel.getQuads(state, side, rand, modelData, renderType));
        }

        @Override public java.util.List<BakedModel> getRenderPasses(ItemStack stack, boolean fabulous) {
            // A single pass keeps the renderer on this model's quads rather than the wrapped
            // model's passes.
            return java.util.List.of(this);
        }

        @Override public BakedModel applyTransform(ItemDisplayContext ctx, PoseStack poseStack, boolean applyLeftHandTransform) {
            // Applies the wrapped model's display transform to the pose stack but returns this, so
            // the frosted quads are the ones drawn.
            this.originalModel.applyTransform(ctx, poseStack, applyLeftHandTransform);
            return this;
        }

        @Override public ItemOverrides m_7343_() {
            // Returns this constant rather than the wrapped model's overrides, so overrides are
            // not resolved again from the Frozen model.
            return ItemOverrides.f_111734_;
        }
    }

    /** 按结冰等级(1~3)给贴图加霜：去色偏冷、边缘提亮、自下而上铺霜并挂冰柱、随机撒雪点。 */
    static void frost(NativeImage img, int level) {
        int w = img.m_84982_(), h = img.m_85084_();
        boolean[][] mask = new boolean[w][h];
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) {
            // Built from the alpha of the untouched image: alpha above 15 marks an item pixel.
            // Later writes never update it, so icicle pixels never get frost or snow spots.
            mask[x][y] = (img.m_84985_(x, y) >>> 24) > 15;
        }
        // 按等级递进：等级越高去色越多、冷色与边缘提亮越重
        double desat = 1.0 - 0.14 * level;   // L1≈0.86 L2≈0.72 L3≈0.58
        double tintFrac = 0.05 + 0.06 * level; // 轻微蓝调
        double rimFrac = 0.16 + 0.09 * level;  // 边缘提亮比例
        // 第一趟：去色偏冷 + 边缘提亮
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) {
            if (!mask[x][y]) continue;
            int c = img.m_84985_(x, y);
            // Red sits in the low byte and blue at bits 16 to 23, matching how the pixel ints are
            // written back.
            double r = c & 0xFF, g = (c >> 8) & 0xFF, b = (c >> 16) & 0xFF;
            // Level 1 on pure red: gray 76.2, desaturated to (230, 10.7, 10.7), then tinted with
            // fraction 0.11 to about (224, 33, 35).
            double gray = 0.299 * r + 0.587 * g + 0.114 * b;
            r = gray + (r - gray) * desat;
            g = gray + (g - gray) * desat;
            b = gray + (b - gray) * desat;
            r = r * (1 - tintFrac) + 178 * tintFrac;
            g = g * (1 - tintFrac) + 214 * tintFrac;
            b = b * (1 - tintFrac) + 236 * tintFrac;
            // 图像边界或四邻有透明即为边缘
            boolean edge = x == 0 || y == 0 || x == w - 1 || y == h - 1
                    || !(mask[x + 1][y] && mask[x - 1][y] && mask[x][y + 1] && mask[x][y - 1]);
            if (edge) {
                r = r * (1 - rimFrac) + 236 * rimFrac;
                g = g * (1 - rimFrac) + 248 * rimFrac;
                b = b * (1 - rimFrac) + 255 * rimFrac;
            }
            // Alpha is forced to 255, so any semi-transparent item pixel becomes opaque.
            img.m_84988_(x, y, 0xFF000000 | (clamp((int) b) << 16) | (clamp((int) g) << 8) | clamp((int) r));
        }
        // 第二趟：按等级递进的铺霜
        double fw = (level + 1) / 5.0;        // 0.4 / 0.6 / 0.8
        // A fixed seed gives the same pattern on every reload; the generator is shared across
        // columns, so each column's result depends on the columns before it.
        Random rnd = new Random(19260817L);
        int glace = 0xFFFFFCF0;               // 淡雪白
        // 逐列自下而上：最底端像素下方随机挂冰柱，再按离底端的距离渐变加霜
        for (int x = 0; x < w; x++) {
            int bottomY = -1;
            // The scan goes bottom-up, so bottomY ends up holding the lowest item pixel of the
            // column.
            for (int y = h - 1; y >= 0; y--) if (mask[x][y]) {
                if (bottomY < 0) {
                    bottomY = y;
                    // Icicle chance rises with level: level 1 draws 0 to 2 and hangs one at a 1 in
                    // 3 chance, level 3 draws 0 to 4 at 3 in 5.
                    int fill = rnd.nextInt(level + 2); // 等级越高越可能挂冰柱
                    if (fill >= 2) {
                        int depth = Math.min(4, rnd.nextInt(level + 2));
                        // Rows y+1 up to, but not including, y+depth are filled, clipped to the
                        // image, so depth 3 paints 2 pixels and depth 0 or 1 paints none, over
                        // transparent pixels too.
                        for (int k = y + 1; k < Math.min(y + depth, h); k++) img.m_84988_(x, k, glace);
                    }
                }
                // Depth counts rows above the column's lowest item pixel. At level 2 (fw 0.6), a
                // bottom pixel with a zero draw gets 0.6 × (1.28 − 0.25 × 0.32) = 0.72.
                double depth = bottomY - y, intensity = fw * (1.28 - (depth + (1 + rnd.nextInt(3)) / 4.0) * 0.32);
                // Once intensity drops to fw × 0.2, about three or more rows up, it is replaced by
                // a faint floor, e.g. level 2 gives 0.105 plus 0 to 0.0375.
                if (intensity <= fw * 0.2) intensity = fw * 0.175 + rnd.nextInt(4) / 80.0;
                double ir = 240, ig = 252, ib = 255;
                int c = img.m_84985_(x, y);
                int r = clamp((int) (((c) & 0xFF) * (1 - intensity) + ir * intensity));
                int g = clamp((int) (((c >> 8) & 0xFF) * (1 - intensity) + ig * intensity));
                int b = clamp((int) (((c >> 16) & 0xFF) * (1 - intensity) + ib * intensity));
                img.m_84988_(x, y, 0xFF000000 | (b << 16) | (g << 8) | r);
            }
        }
        // 在物品像素上随机撒白色雪点
        Random spotRandom = new Random(1145 + level);
        java.util.List<int[]> cand = new java.util.ArrayList<>();
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) if (mask[x][y]) cand.add(new int[]{x, y});
        // One spot count per 256 pixels, at least one: a 16×16 texture at level 3 gets 7 spots and
        // a 32×32 one gets 28.
        int spots = (level * 2 + 1) * Math.max(1, (w * h) / 256);
        for (int i = 0; i < spots && !cand.isEmpty(); i++) {
            // Picks with replacement, so the same pixel can be chosen twice and fewer white spots
            // may show.
            int[] p = cand.get(spotRandom.nextInt(cand.size()));
            img.m_84988_(p[0], p[1], 0xFFFFFFFF);
        }
    }

    private static int clamp(int v) { return Math.max(0, Math.min(255, v)); }

}
