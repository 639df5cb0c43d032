package dev.meltenor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.BonemealEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.loading.StandInLoader;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CropTest {
    static StandInLoader game;
    static final BlockPos MILD = new BlockPos(4, 64, 4), FROZEN = new BlockPos(12, 64, 12);
    static final BlockState WHEAT = new CropBlock(Properties.m_284310_()).m_49966_(), WART = new NetherWartBlock(Properties.m_284310_()).m_49966_();

    @BeforeAll static void boot() {
        WinterConfig.SNOW.set(false); // a pack without the winter worldgen: the biome keeps its own climate
        game = Game.boot("--temperature", "1.0");
        game.level.m_46469_().set(GameRules.f_46140_, false);
        game.level.m_8615_(6000);
        MappedRegistry<Biome> biomes = BuiltInRegistries.registry(Registries.f_256952_);
        ResourceLocation id = new ResourceLocation("test", "frozen");
        biomes.register(id, new Biome(new Biome.ClimateSettings(true, -0.5f, Biome.TemperatureModifier.NONE, 0.4f), new BiomeGenerationSettings()));
        for (int y = 56; y < 72; y += 4) game.biomes.setBiome(FROZEN.m_175288_(y), biomes.m_246971_(ResourceKey.m_135785_(Registries.f_256952_, id)));
    }

    static int denied(BlockPos pos, BlockState state) {
        int n = 0;
        for (int i = 0; i < 200; i++) {
            var event = new BlockEvent.CropGrowEvent.Pre(game.level, pos, state);
            MinecraftForge.EVENT_BUS.post(event);
            if (event.getResult() == Event.Result.DENY) n++;
        }
        return n;
    }

    static int wasted(BlockPos pos, BlockState state) {
        int n = 0;
        for (int i = 0; i < 200; i++) {
            var event = new BonemealEvent(game.player, game.level, pos, state);
            MinecraftForge.EVENT_BUS.post(event);
            if (event.getResult() == Event.Result.ALLOW) n++;
        }
        return n;
    }

    @Test
    void cropsOutsideTheirBandMostlyStopGrowingAndWasteBoneMeal() {
        assertEquals(0, denied(MILD, WHEAT));
        int frozen = denied(FROZEN, WHEAT);
        assertTrue(frozen > 150 && frozen < 195, "denied " + frozen);
        assertTrue(denied(MILD, WART) > 150);
        assertEquals(0, denied(FROZEN, Blocks.f_50069_.m_49966_()));
        assertEquals(0, wasted(MILD, WHEAT));
        int wasted = wasted(FROZEN, WHEAT);
        assertTrue(wasted > 130 && wasted < 190, "wasted " + wasted);

        Block tagged = Blocks.f_50033_;
        BuiltInRegistries.registry(Registries.f_256747_).bindTag(TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("meltenor", "temperature_sensitive_crops")),
                List.of(BuiltInRegistries.registry(Registries.f_256747_).holder(tagged)));
        assertTrue(denied(FROZEN, tagged.m_49966_()) > 150);
    }

    @Test
    void cropinfoReportsTheBandOfTheCropThePlayerLooksAt() {
        game.player.m_146926_(90);
        game.level.m_7731_(MILD, WHEAT, 3);
        game.level.m_7731_(FROZEN, WHEAT, 3);
        game.player.m_6034_(MILD.m_123341_() + 0.5, 64, MILD.m_123343_() + 0.5);
        assertEquals(List.of("作物位置 19.0℃ · 适温 8～32℃ · 可以生长"), Game.run(game, "/meltenor cropinfo"));
        game.player.m_6034_(FROZEN.m_123341_() + 0.5, 64, FROZEN.m_123343_() + 0.5);
        assertEquals(List.of("作物位置 -18.5℃ · 适温 8～32℃ · 暂停生长"), Game.run(game, "/meltenor cropinfo"));
        game.player.m_6034_(0.5, 64, 0.5);
        assertEquals(List.of("请看向受温度限制的农作物。"), Game.run(game, "/meltenor cropinfo"));
    }
}
