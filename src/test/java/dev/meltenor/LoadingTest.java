/*
 * Boots the game and checks that loading filled the mod's content. Every static RegistryObject
 * field under dev/meltenor must resolve, the content classes must hold their own entries and
 * config, and the creative tabs must list the expected items. The first test finds fields by
 * walking the compiled class files, so it also covers classes that no other test names.
 */
package dev.meltenor;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.StandInLoader;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LoadingTest {
    static StandInLoader game;

    @BeforeAll static void boot() { game = Game.boot(); }

    @Test
    void everyRegistryObjectOfTheModIsFilled() throws Exception {
        // The class directory is MelteNor's code source location, so the walk only sees classes
        // built alongside it.
        Path classes = Paths.get(MelteNor.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        int checked = 0;
        try (Stream<Path> walk = Files.walk(classes.resolve("dev/meltenor"))) {
            for (Path p : (Iterable<Path>) walk::iterator) {
                if (!p.toString().endsWith(".class")) continue;
                // The relative path becomes a binary class name, so nested classes keep their $
                // and Class.forName finds them; loading a class also runs its static initializers
                // before its fields are read.
                String name = classes.relativize(p).toString().replace('/', '.').replaceAll("\\.class$", "");
                for (Field f : Class.forName(name).getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) || f.getType() != RegistryObject.class) continue;
                    f.setAccessible(true);
                    RegistryObject<?> object = (RegistryObject<?>) f.get(null);
                    assertNotNull(object.get(), () -> name + "." + f.getName());
                    checked++;
                }
            }
        }
        // Requiring more than 100 checks stops a walk that finds too few classes from passing
        // without testing anything.
        assertTrue(checked > 100, "registry objects checked: " + checked);
    }

    @Test
    void contentClassesRegisterTheirOwnEntries() {
        assertNotNull(Hearthworks.FIREPLACE.get());
        assertNotNull(FireplaceMenu.TYPE);
        assertNotNull(WeatherDeskMenu.TYPE);
        assertNotNull(dev.meltenor.institute.Institute.STRUCTURE);
        assertTrue(ModLoadingContext.get().configs.stream().anyMatch(c -> c.type() == ModConfig.Type.COMMON && c.spec() == WinterConfig.SPEC));
    }

    @Test
    void theModTabHoldsEachContentClassesItemsAndTheVanillaTabGetsThree() {
        // The mod tab's key is meltenor:meltenor; one item from each content class must be in it,
        // while WeatherResearch.RECORD must not.
        List<ItemStack> tab = game.tabContents.get(ResourceKey.m_135785_(Registries.f_279569_, new ResourceLocation("meltenor", "meltenor")));
        for (Item item : List.of(MelteNor.INSTRUMENT.get(), FoodBox.FOOD_BOX.get(), ClimateContent.GOAT_FUR.get(), dev.meltenor.institute.Institute.CHART,
                Hearthworks.FIREPLACE.get().m_5456_(), WeatherResearch.NOTE.get()))
            assertTrue(tab.stream().anyMatch(s -> s.m_150930_(item)), item::toString);
        assertFalse(tab.stream().anyMatch(s -> s.m_150930_(WeatherResearch.RECORD.get())));
        List<Item> vanilla = game.tabContents.get(CreativeModeTabs.f_256869_).stream().map(ItemStack::m_41720_).toList();
        // The vanilla tab's whole list must be exactly these three items, in this order.
        assertEquals(List.of(MelteNor.INSTRUMENT.get(), MelteNor.RADIATOR_ITEM.get(), MelteNor.TRAVEL_FOCUS.get()), vanilla);
    }
}
