/*
 * Recolours a fixed set of vanilla cave-vegetation blocks on the client when they stand in one of
 * four named biomes. The block colour handler and the wrapped baked models use the same recolor
 * and color checks. getModelData computes a tint for each position and stores it under COLOR, and
 * getQuads reads that tint back to retint and retexture quads. Quads are only rebuilt when COLOR
 * is present in the model data. A separate particle hook tints two particle types with a biome
 * colour read from the client level.
 */
package dev.meltenor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.model.BakedModelWrapper;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.client.model.data.ModelProperty;

/**
 * Recolours vanilla cave vegetation in magical and tainted biomes: block tints
 * come from a colour handler, and the wrapped models swap the vanilla textures
 * for the mod's tinted {@code leaf} sprites and untinted {@code detail} sprites.
 */
public final class CaveVegetationColors {
    private CaveVegetationColors() {}

    /** Tint carried on the model data. */
    private static final ModelProperty<Integer> COLOR = new ModelProperty<>();

    /**
     * Block paths in the minecraft namespace that get the colour handler, and model locations
     * whose path is listed here are wrapped in Model; register looks each name up in the block
     * registry.
     */
    private static final Set<String> BLOCKS = Set.of("moss_block", "moss_carpet",
            "azalea", "flowering_azalea", "azalea_leaves", "flowering_azalea_leaves",
            "big_dripleaf", "big_dripleaf_stem", "small_dripleaf",
            "cave_vines", "cave_vines_plant", "clay", "spore_blossom");
    /** Textures replaced by a tinted {@code leaf} sprite. */
    private static final Set<String> FULL = Set.of("moss_block", "azalea_leaves",
            "spore_blossom", "spore_blossom_base");
    /** Textures replaced by a tinted {@code leaf} sprite plus an untinted {@code detail} sprite. */
    private static final Set<String> MASKED = Set.of("flowering_azalea_leaves",
            "small_dripleaf_side", "small_dripleaf_stem_bottom", "small_dripleaf_stem_top",
            "small_dripleaf_top", "flowering_azalea_side", "flowering_azalea_top",
            "azalea_side", "azalea_plant", "azalea_top", "big_dripleaf_top",
            "big_dripleaf_side", "big_dripleaf_tip", "big_dripleaf_stem",
            "cave_vines_lit", "cave_vines", "cave_vines_plant", "cave_vines_plant_lit");

    /**
     * Reads the biome from the client's current level rather than from a passed-in level, so this
     * returns false while no level is loaded.
     */
    public static boolean magical(BlockPos pos) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return false;

        Holder<Biome> biome = level.m_204166_(pos);
        return biome.m_203373_(new ResourceLocation("thaumcraft", "magical_forest")) ||
            biome.m_203373_(new ResourceLocation("thaumcraft", "tainted_land")) ||
            biome.m_203373_(new ResourceLocation("meltenor", "magical_caves")) ||
            biome.m_203373_(new ResourceLocation("meltenor", "tainted_caves"));
    }

    /**
     * Shared by the colour handler and getModelData, so the tinted vertex colours and the model
     * data agree on which positions change.
     */
    private static boolean recolor(BlockState state, BlockPos pos) {
        if (!magical(pos)) return false;

        // This one block is only recoloured in the tainted biomes.
        if (!state.m_60713_(Blocks.f_152540_)) return true;
        // magical has just returned true, so the client level is known to be non-null here.
        Holder<Biome> biome = Minecraft.m_91087_().f_91073_.m_204166_(pos);
        return biome.m_203373_(new ResourceLocation("thaumcraft", "tainted_land")) ||
            biome.m_203373_(new ResourceLocation("meltenor", "tainted_caves"));
    }

    /**
     * Uses one biome colour for clay and two other blocks and a second biome colour for every
     * other block, reading through the level that is passed in.
     */
    private static int color(BlockState state, BlockAndTintGetter level, BlockPos pos) {
        int color = state.m_60713_(Blocks.f_152544_) || state.m_60713_(Blocks.f_152543_) ||
            state.m_60713_(Blocks.f_50129_) ?
            BiomeColors.m_108793_(level, pos) :
            BiomeColors.m_108804_(level, pos);

        // For example, a channel of 64 becomes (64*3+255)/4 = 111; the result carries no alpha
        // bits.
        if (state.m_60713_(Blocks.f_50129_)) {
            // Clay gets a paler tint, a quarter of the way towards white.
            color = (((color >> 16) & 0xff) * 3 + 255) / 4 << 16 |
                (((color >> 8) & 0xff) * 3 + 255) / 4 << 8 |
                ((color & 0xff) * 3 + 255) / 4;
        }
        return color;
    }

    public static void register(RegisterColorHandlersEvent.Block event) {
        Block[] blocks = BLOCKS.stream()
            .map(name -> BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("minecraft", name)))
            .toArray(Block[]::new);
        // The tint index is ignored, so every tinted face of these blocks gets the same colour; a
        // missing level or position, or a rejected position, yields 0xffffff, which leaves colours
        // unscaled.
        event.register((state, level, pos, index) ->
            level != null && pos != null && recolor(state, pos) ?
                color(state, level, pos) : 0xffffff, blocks);
    }

    public static void bake(ModelEvent.ModifyBakingResult event) {
        Map<ResourceLocation, BakedModel> models = event.getModels();
        // Replaces entries in place in the baked model map; models outside the minecraft namespace
        // or not in BLOCKS keep their original object.
        models.replaceAll((location, model) ->
            location.m_135827_().equals("minecraft") &&
            BLOCKS.contains(location.m_135815_()) ?
                new Model(model) : model);
    }

    private static TextureAtlasSprite sprite(String name, String suffix) {
        // Looks up meltenor:block/biome/<name><suffix> in the block atlas.
        return Minecraft.m_91087_().m_91258_(InventoryMenu.f_39692_)
            .apply(new ResourceLocation("meltenor", "block/biome/" + name + suffix));
    }

    private static final class Model extends BakedModelWrapper<BakedModel> {
        Model(BakedModel original) {
            super(original);
        }

        /**
         * Asks the original model for its data first so that its own properties survive, then adds
         * COLOR only where recolor accepts the position.
         */
        @Override
        public ModelData getModelData(BlockAndTintGetter level, BlockPos pos, BlockState state,
                ModelData data) {
            data = originalModel.getModelData(level, pos, state, data);
            return recolor(state, pos) ?
                data.derive()
                .with(COLOR, color(state, level, pos))
                .build() :
                data;
        }

        @Override
        public List<BakedQuad> getQuads(BlockState state, Direction direction, RandomSource random,
                ModelData data, RenderType type) {
            List<BakedQuad> quads = originalModel.getQuads(state, direction, random, data, type);
            Integer color = data.get(COLOR);
            // Without COLOR, for example when recolor rejected the position, the original model's
            // list is returned untouched.
            if (color == null) return quads;

            // A new list is built so the original model's list is never modified; one source quad
            // can produce two output quads.
            List<BakedQuad> rebuilt = new ArrayList<>();
            for (BakedQuad quad : quads) {
                // state can be null here, so it is checked before the clay test.
                if (state != null && state.m_60713_(Blocks.f_50129_)) {
                    // Every clay quad is drawn with the clay leaf sprite.
                    rebuilt.add(copy(quad, sprite("clay", "_leaf"), color));
                    continue;
                }
                ResourceLocation texture = quad.m_173410_().m_245424_()
                    .m_246162_();
                // The sprite path minus "block/" gives names such as moss_block for
                // block/moss_block, which is the form stored in FULL and MASKED.
                String name = texture.m_135815_().replace("block/", "");
                if (!texture.m_135827_().equals("minecraft")) {
                    rebuilt.add(quad);
                } else if (name.equals("clay")) {
                    // A quad from another block that shows the clay texture keeps its sprite but
                    // takes the tint.
                    rebuilt.add(copy(quad, quad.m_173410_(), color));
                } else if (FULL.contains(name)) {
                    rebuilt.add(copy(quad, sprite(name, "_leaf"), color));
                } else if (MASKED.contains(name)) {
                    rebuilt.add(copy(quad, sprite(name, "_leaf"), color));
                    // The detail copy follows the leaf copy with a white tint, which leaves its
                    // vertex colours unscaled.
                    rebuilt.add(copy(quad, sprite(name, "_detail"), 0xffffff));
                } else {
                    rebuilt.add(quad);
                }
            }
            return rebuilt;
        }

        @Override
        public TextureAtlasSprite getParticleIcon(ModelData data) {
            TextureAtlasSprite sprite = originalModel.getParticleIcon(data);
            String name = sprite.m_245424_().m_246162_().m_135815_().replace("block/", "");
            // Unlike getQuads, this does not check the sprite's namespace before matching the name
            // against FULL and MASKED.
            return data.has(COLOR) && (FULL.contains(name) || MASKED.contains(name)) ?
                sprite(name, "_leaf") : sprite;
        }
    }

    /** Tints two particle types with the biome colour when they spawn in a magical biome. */
    public static void particle(ParticleOptions options, double x, double y, double z,
            Particle particle) {
        // Because && binds tighter than ||, a non-null particle passes only if its type is one of
        // the two handled types.
        if (particle == null ||
                options.m_6012_() != ParticleTypes.f_175832_ &&
                options.m_6012_() != ParticleTypes.f_175833_) {
            return;
        }
        BlockPos pos = BlockPos.m_274561_(x, y, z);
        if (!magical(pos)) return;
        // Always uses the second biome colour from color and ignores clay's paling. Channels are
        // scaled from 0–255 to 0–1, so 0x80 gives about 0.502.
        int color = BiomeColors.m_108804_(Minecraft.m_91087_().f_91073_, pos);
        particle.m_107253_(((color >> 16) & 0xff) / 255f, ((color >> 8) & 0xff) / 255f, (color & 0xff) / 255f);
    }

    /** Copies a quad onto another sprite, multiplying its vertex colours by the tint. */
    private static BakedQuad copy(BakedQuad quad, TextureAtlasSprite newSprite, int color) {
        // Works on a clone so the source quad's vertex data is unchanged.
        int[] vertices = quad.m_111303_().clone();
        TextureAtlasSprite oldSprite = quad.m_173410_();
        // The data is split into four equal strides, for example 32 ints give 8 per vertex. Within
        // each stride, index 3 is the packed colour and indices 4 and 5 are the u and v floats.
        int size = vertices.length / 4;
        for (int i = 0; i < 4; i++) {
            int offset = i * size;
            int vertex = vertices[offset + 3];
            // Alpha is kept, and the tint's bytes are applied in reverse order: the tint's low
            // byte scales the vertex's bits 16–23, and its high byte scales the vertex's low byte.
            // A channel of 255 with a tint of 128 gives 128.
            vertices[offset + 3] = vertex & 0xff000000 |
                (vertex >> 16 & 0xff) * (color & 0xff) / 255 << 16 |
                (vertex >> 8 & 0xff) * (color >> 8 & 0xff) / 255 << 8 |
                (vertex & 0xff) * (color >> 16 & 0xff) / 255;

            // u and v keep their relative place inside the sprite. With an old u range of 0.1–0.2,
            // u 0.15 sits halfway, so a new range of 0.5–0.6 maps it to 0.55.
            float u = Float.intBitsToFloat(vertices[offset + 4]);
            float v = Float.intBitsToFloat(vertices[offset + 5]);
            vertices[offset + 4] = Float.floatToRawIntBits(newSprite.m_118409_() +
                (u - oldSprite.m_118409_()) / (oldSprite.m_118410_() - oldSprite.m_118409_()) *
                (newSprite.m_118410_() - newSprite.m_118409_()));
            vertices[offset + 5] = Float.floatToRawIntBits(newSprite.m_118411_() +
                (v - oldSprite.m_118411_()) / (oldSprite.m_118412_() - oldSprite.m_118411_()) *
                (newSprite.m_118412_() - newSprite.m_118411_()));
        }
        // The copy gets tint index -1, so no further block tint is applied on top of the colour
        // baked into its vertices.
        return new BakedQuad(vertices, -1, quad.m_111306_(), newSprite,
            quad.m_111307_(), quad.hasAmbientOcclusion());
    }
}
