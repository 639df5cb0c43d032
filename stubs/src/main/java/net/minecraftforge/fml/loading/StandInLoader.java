// Stand-in for Forge's mod loader and the game's start: boots the mods on the class path as the physical client with an integrated server, starts a flat overworld with one local player, and runs typed chat lines.
package net.minecraftforge.fml.loading;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.seibel.distanthorizons.api.DhApi;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.carver.CarverConfiguration;
import net.minecraft.world.level.levelgen.carver.ConfiguredWorldCarver;
import net.minecraft.world.level.levelgen.carver.WorldCarver;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RecipesUpdatedEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterItemDecorationsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.world.BiomeModifier;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;
import top.theillusivec4.curios.api.CuriosApi;

/**
 * Client and integrated server share this one thread and move only when tick is called, whereas
 * the game runs its integrated server on a thread of its own that ticks on its own clock.
 */
public final class StandInLoader {
    /** The top of the flat ground; the player stands on it. */
    public static final int GROUND = 63;
    private static StandInLoader running;

    public final Map<String, IEventBus> modBuses = new LinkedHashMap<>();
    public final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> tabContents = new LinkedHashMap<>();
    public final MinecraftServer server;
    public final ServerLevel level;
    public final BiomeManager biomes;
    public final ServerPlayer player;
    public final Commands commands = new Commands();
    public final CommandDispatcher<CommandSourceStack> clientCommands = new CommandDispatcher<>();
    public final Minecraft client;
    private int shown;

    /** Boots once per JVM; later calls hand back the same running world. */
    public static synchronized StandInLoader start(String... args) {
        if (running == null) running = new StandInLoader(args);
        return running;
    }

    public static void main(String[] args) throws IOException {
        StandInLoader game = start(args);
        game.printMessages();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty()) continue;
            try {
                // Plain lines are only echoed, so no chat reaches the server, and Forge's
                // ServerChatEvent, which the game fires for chat, never fires here.
                if (line.startsWith("/")) game.chat(line);
                else if (line.matches("tick( \\d+)?")) game.tick(line.length() > 4 ? Integer.parseInt(line.substring(5)) : 1);
                else if (line.matches("key (press|release) \\d+")) game.key(Integer.parseInt(line.substring(line.lastIndexOf(' ') + 1)), line.startsWith("key press"));
                else System.out.println("<Player> " + line);
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
            }
            game.printMessages();
        }
    }

    private StandInLoader(String[] args) {
        Map<String, String> options = options(args);
        FMLEnvironment.dist = Dist.CLIENT;
        List<String> modIds = new ArrayList<>(), needed = new ArrayList<>();
        List<Path> roots = readModsToml(modIds, needed);
        // Every mandatory dependency counts as loaded whether or not it is present; Forge stops
        // with an error when a required mod is absent.
        ModList.get().loaded.addAll(needed);
        ModList.get().loaded.addAll(modIds);
        if (options.containsKey("mods")) ModList.get().loaded.addAll(Arrays.asList(options.get("mods").split(",")));

        List<Class<?>> modClasses = new ArrayList<>(), subscribers = new ArrayList<>();
        for (Path root : roots) scan(root, modClasses, subscribers);
        // A mod is constructed after the mods it depends on, so the host mod comes first.
        modClasses.sort((a, b) -> Boolean.compare(modIds.contains(id(a)), modIds.contains(id(b))));
        for (Class<?> mod : modClasses) {
            String id = id(mod);
            ModList.get().loaded.add(id);
            IEventBus bus = new EventBus();
            modBuses.put(id, bus);
            FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(bus));
            try { mod.getConstructor().newInstance(); }
            catch (ReflectiveOperationException e) { throw new IllegalStateException("Cannot construct mod " + id, e.getCause() == null ? e : e.getCause()); }
            for (Class<?> sub : subscribers) {
                Mod.EventBusSubscriber s = sub.getAnnotation(Mod.EventBusSubscriber.class);
                String owner = s.modid().isEmpty() ? modIds.isEmpty() ? id : modIds.get(0) : s.modid();
                if (owner.equals(id) && Arrays.asList(s.value()).contains(Dist.CLIENT)) s.bus().bus().register(sub);
            }
        }

        if (ModList.get().isLoaded("distanthorizons")) DhApi.Delayed.configs = DhApi.loadedConfigs();
        // The game's own content is in place before any mod registers.
        java.util.Objects.requireNonNull(Blocks.f_50016_);
        java.util.Objects.requireNonNull(net.minecraft.world.item.Items.f_41852_);
        java.util.Objects.requireNonNull(net.minecraft.world.item.CreativeModeTabs.f_256869_);
        for (ResourceKey<? extends Registry<?>> key : registryKeys())
            postMod(() -> new net.minecraftforge.registries.RegisterEvent(key));
        loadLanguage();
        Map<String, JsonElement> resources = json("data");
        loadDataRegistries(resources);
        Holder.Reference<Biome> overworldBiome = biome(options.getOrDefault("biome", "minecraft:plains"), Float.parseFloat(options.getOrDefault("temperature", "0.8")));
        loadTags(resources, overworldBiome.m_205785_().m_135782_().toString());
        MinecraftForge.EVENT_BUS.post(new TagsUpdatedEvent(TagsUpdatedEvent.UpdateCause.SERVER_DATA_LOAD));
        fillFuel();
        postMod(FMLCommonSetupEvent::new);
        postMod(SpawnPlacementRegisterEvent::new);

        client = Minecraft.m_91087_();
        postMod(FMLClientSetupEvent::new);
        postMod(RegisterKeyMappingsEvent::new);
        postMod(RegisterParticleProvidersEvent::new);
        postMod(EntityRenderersEvent.RegisterRenderers::new);
        postMod(RegisterColorHandlersEvent.Block::new);
        postMod(RegisterColorHandlersEvent.Item::new);
        for (Map.Entry<String, IEventBus> mod : modBuses.entrySet()) mod.getValue().post(new RegisterGuiOverlaysEvent(mod.getKey()));
        postMod(RegisterShadersEvent::new);
        postMod(RegisterClientReloadListenersEvent::new);
        postMod(RegisterClientTooltipComponentFactoriesEvent::new);
        postMod(RegisterItemDecorationsEvent::new);
        postMod(ModelEvent.RegisterAdditional::new);
        postMod(ModelEvent.ModifyBakingResult::new);
        MappedRegistry<CreativeModeTab> tabs = BuiltInRegistries.registry(Registries.f_279569_);
        for (ResourceLocation id : tabs.m_6566_()) {
            ResourceKey<CreativeModeTab> key = ResourceKey.m_135785_(Registries.f_279569_, id);
            BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(key);
            CreativeModeTab tab = tabs.m_7745_(id);
            if (tab != null) tab.items().forEach(event::m_246342_);
            for (IEventBus bus : modBuses.values()) bus.post(event);
            tabContents.put(key, event.getEntries());
        }

        PrimaryLevelData data = new PrimaryLevelData();
        server = new MinecraftServer(new RecipeManager(), data);
        biomes = new BiomeManager();
        long seed = Long.parseLong(options.getOrDefault("seed", "0"));
        level = new ServerLevel(server, data, Level.f_46428_, RegistryAccess.SHARED, new DimensionType(false, true, true, false, false, -64, 384),
                new NoiseBasedChunkGenerator(new BiomeSource(biomes), GROUND), seed);
        server.addLevel(level);
        biomes.attach(level);
        biomes.setDefault(overworldBiome);
        ServerLifecycleHooks.setCurrentServer(server);
        applyBiomeModifiers(resources);
        loadStructures(resources, level);
        // Only this 96 by 96 square around the origin, x and z from -48 to 47, gets ground; the
        // game generates terrain everywhere else too.
        for (int x = -48; x < 48; x++) for (int z = -48; z < 48; z++) {
            level.m_7731_(new BlockPos(x, GROUND - 3, z), Blocks.f_50069_.m_49966_(), 2);
            level.m_7731_(new BlockPos(x, GROUND - 2, z), Blocks.f_50069_.m_49966_(), 2);
            level.m_7731_(new BlockPos(x, GROUND - 1, z), Blocks.f_50493_.m_49966_(), 2);
            level.m_7731_(new BlockPos(x, GROUND, z), Blocks.f_50440_.m_49966_(), 2);
        }
        level.setDefaultSpawnPos(new BlockPos(0, GROUND + 1, 0));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        // Only the started event fires; Forge also posts ServerAboutToStartEvent and
        // ServerStartingEvent before it.
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));

        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("Player".getBytes(StandardCharsets.UTF_8)), "Player");
        player = new ServerPlayer(server, level, profile);
        player.setPermissionLevel(4);
        player.m_6034_(0.5, GROUND + 1, 0.5);
        server.m_6846_().add(player);
        SimpleChannel.localPlayer = () -> player;
        giveCuriosSlots(resources);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));

        client.f_91073_ = new ClientLevel(level);
        client.f_91074_ = new LocalPlayer(client.f_91073_, profile) {
            // What the game shows in chat or on the action bar is printed to standard output here,
            // and the action bar flag makes no difference.
            @Override public void m_213846_(Component message) { System.out.println(message.getString()); }
            @Override public void m_5661_(Component message, boolean actionBar) { System.out.println(message.getString()); }
        };
        client.f_91074_.m_6034_(0.5, GROUND + 1, 0.5);
        CuriosApi.sync(client.f_91074_, player);
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(clientCommands));
        MinecraftForge.EVENT_BUS.post(new RecipesUpdatedEvent(server.m_129894_()));
    }

    /** Runs a typed command as the local player: client commands first, as the client does, then the server's. */
    public int chat(String line) {
        String command = line.startsWith("/") ? line.substring(1) : line;
        String root = command.split(" ", 2)[0];
        for (CommandNode<CommandSourceStack> node : clientCommands.getRoot().getChildren())
            if (node instanceof LiteralCommandNode<CommandSourceStack> literal && literal.getLiteral().equals(root)) {
                CommandSourceStack source = new CommandSourceStack(server, level, player.m_20182_(), player.permissionLevel(), client.f_91074_);
                try { return clientCommands.execute(command, source); }
                catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) { source.m_81352_(Component.m_237113_(e.getMessage())); return 0; }
            }
        return commands.performPrefixedCommand(CommandSourceStack.of(player), command);
    }

    /**
     * A key press or release as the game's keyboard handler takes it: the window records the held keys; with a screen open
     * the key goes to it (with the held shift, control and alt as GLFW's modifier bits), with none the mappings bound to it are clicked and held or let go.
     */
    public void key(int key, boolean press) {
        Set<Integer> held = client.m_91268_().keysDown;
        if (press) held.add(key); else held.remove(key);
        int mods = 0;
        for (int bit = 0; bit < 3; bit++) if (held.contains(340 + bit) || held.contains(344 + bit)) mods |= 1 << bit;
        // The scan code passed is always 0, where the game passes the one GLFW reports.
        if (client.f_91080_ == null) net.minecraft.client.KeyMapping.press(key, press);
        else if (press) client.f_91080_.m_7933_(key, 0, mods);
        else client.f_91080_.m_7920_(key, 0, mods);
    }

    /** Advances the server by the given ticks, firing the server, level and player tick events around each; the client ticks after each, as the integrated client does. Each side first handles the packets it was sent, and a dead local player respawns. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            SimpleChannel.run(SimpleChannel.toServer);
            // In the game a dead player waits on the death screen until its respawn button is
            // pressed; here the next tick respawns it at once.
            if (player.m_21223_() <= 0) respawn();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
            // The game fires each level's start and end events around that level's own tick,
            // inside the server tick; here every level gets its start before the whole server tick
            // and its end after it.
            for (ServerLevel l : server.m_129785_()) MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, l));
            server.tick();
            for (ServerPlayer p : List.copyOf(server.m_6846_().m_11314_())) {
                // The game fires these from the player's own tick, on either side of it; here both
                // fire back to back after the server tick.
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
            }
            for (ServerLevel l : server.m_129785_()) MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, l));
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
            SimpleChannel.run(SimpleChannel.toClient);
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            if (client.f_91080_ != null) client.f_91080_.m_86600_();
            client.f_91061_.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        }
    }

    /**
     * As the game does when the death screen's button is pressed: the local player comes back as the game's new player would be
     * (full health, no effects, at the level's spawn, its persistent data keeping only Forge's persisted compound, its experience
     * only under keepInventory), and Forge's respawn event fires.
     */
    private void respawn() {
        player.setHealth(player.m_21233_());
        player.removeEffects();
        BlockPos spawn = level.m_220360_();
        player.m_6034_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5);
        player.getPersistentData().m_128431_().removeIf(key -> !key.equals(Player.PERSISTED_NBT_TAG));
        if (!level.m_46469_().m_46207_(GameRules.f_46133_)) { player.f_36078_ = 0; player.f_36080_ = 0; player.totalExperience = 0; }
        // Forge fires PlayerEvent.Clone for the old and new player before this event; because the
        // same player object is kept, nothing posts it here.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));
    }

    /** Prints what the local player was sent since the last call, as the chat would show it. */
    public void printMessages() {
        for (; shown < player.messages.size(); shown++) System.out.println(player.messages.get(shown).text().getString());
    }

    /** The biome the data defines under this id, or a plain one of that temperature where none does. */
    private static Holder.Reference<Biome> biome(String id, float temperature) {
        MappedRegistry<Biome> registry = BuiltInRegistries.registry(Registries.f_256952_);
        ResourceLocation location = new ResourceLocation(id);
        if (registry.m_7745_(location) == null)
            registry.register(location, new Biome(new Biome.ClimateSettings(true, temperature, Biome.TemperatureModifier.NONE, 0.4f), new BiomeGenerationSettings()));
        return registry.m_246971_(ResourceKey.m_135785_(Registries.f_256952_, location));
    }

    private void postMod(Supplier<? extends Event> event) { for (IEventBus bus : modBuses.values()) bus.post(event.get()); }

    private static Map<String, String> options(String[] args) {
        Map<String, String> out = new LinkedHashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) out.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        return out;
    }

    private static String id(Class<?> mod) { return mod.getAnnotation(Mod.class).value(); }

    /** Reads each mods.toml: the mod ids it declares and the mods they must have. Returns the class path roots that hold one. */
    private static List<Path> readModsToml(List<String> modIds, List<String> needed) {
        List<Path> roots = new ArrayList<>();
        try {
            for (URL url : java.util.Collections.list(StandInLoader.class.getClassLoader().getResources("META-INF/mods.toml"))) {
                String toml = read(url.openStream());
                for (String block : toml.split("\\[\\[")) {
                    Matcher id = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(block);
                    if (!id.find()) continue;
                    // Only mandatory dependencies are taken, and their version ranges are not
                    // checked; Forge refuses to start when a required range is unmet.
                    if (block.startsWith("mods]]")) modIds.add(id.group(1));
                    else if (block.matches("(?s).*mandatory\\s*=\\s*true.*")) needed.add(id.group(1));
                }
                // Only directory roots are scanned; Forge also loads mods packed in jars.
                if (url.getProtocol().equals("file")) roots.add(Paths.get(url.toURI()).getParent().getParent());
            }
        } catch (Exception e) { throw new IllegalStateException("Cannot read mods.toml", e); }
        if (modIds.isEmpty()) throw new IllegalStateException("No mods.toml with a [[mods]] entry on the class path");
        return roots;
    }

    /** Finds the @Mod and @EventBusSubscriber classes under a class path root, reading their annotations from the class files as Forge's scan does. */
    private static void scan(Path root, List<Class<?>> mods, List<Class<?>> subscribers) {
        try (Stream<Path> walk = Files.walk(root)) {
            for (Path p : (Iterable<Path>) walk::iterator) {
                String name = root.relativize(p).toString().replace(java.io.File.separatorChar, '.');
                if (!name.endsWith(".class") || name.matches(".*\\$\\d.*")) continue;
                boolean[] annotated = {false};
                new org.objectweb.asm.ClassReader(Files.readAllBytes(p)).accept(new org.objectweb.asm.ClassVisitor(org.objectweb.asm.Opcodes.ASM9) {
                    @Override public org.objectweb.asm.AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                        annotated[0] |= descriptor.startsWith("Lnet/minecraftforge/fml/common/Mod");
                        return null;
                    }
                }, org.objectweb.asm.ClassReader.SKIP_CODE);
                if (!annotated[0]) continue;
                Class<?> c;
                // A class that cannot be loaded is skipped here; Forge stops with an error when a
                // subscriber class fails to load.
                try { c = Class.forName(name.substring(0, name.length() - 6), false, StandInLoader.class.getClassLoader()); }
                catch (ClassNotFoundException | LinkageError e) { continue; }
                if (c.isAnnotationPresent(Mod.class)) mods.add(c);
                if (c.isAnnotationPresent(Mod.EventBusSubscriber.class)) subscribers.add(c);
            }
        } catch (IOException e) { throw new IllegalStateException(e); }
    }

    /** Every registry key, blocks first, then items, then the rest, as Forge fires them. */
    private static List<ResourceKey<? extends Registry<?>>> registryKeys() {
        Set<ResourceKey<? extends Registry<?>>> keys = new LinkedHashSet<>();
        keys.add(ForgeRegistries.Keys.FLUID_TYPES);
        keys.add(ForgeRegistries.Keys.BLOCKS);
        keys.add(ForgeRegistries.Keys.FLUIDS);
        keys.add(ForgeRegistries.Keys.ITEMS);
        for (Class<?> holder : List.of(ForgeRegistries.Keys.class, Registries.class))
            for (Field f : holder.getFields())
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == ResourceKey.class) try { keys.add((ResourceKey<? extends Registry<?>>) f.get(null)); }
                catch (IllegalAccessException e) { throw new IllegalStateException(e); }
        return new ArrayList<>(keys);
    }

    /** Every JSON resource under a folder of the class path, by its path below that folder. */
    static Map<String, JsonElement> json(String folder) {
        Map<String, JsonElement> out = new LinkedHashMap<>();
        try {
            for (URL url : java.util.Collections.list(StandInLoader.class.getClassLoader().getResources(folder))) {
                // Resources inside jars are skipped; the game reads those too.
                if (!url.getProtocol().equals("file")) continue;
                Path dir = Paths.get(url.toURI());
                try (Stream<Path> walk = Files.walk(dir)) {
                    // Of files with the same path, only the first root's is kept, so tags of one
                    // id from several roots are not merged as the game merges them.
                    for (Path p : (Iterable<Path>) walk::iterator)
                        if (p.toString().endsWith(".json")) out.putIfAbsent(dir.relativize(p).toString().replace(java.io.File.separatorChar, '/'), JsonParser.parseString(Files.readString(p)));
                }
            }
        } catch (IOException | java.net.URISyntaxException e) { throw new IllegalStateException(e); }
        return out;
    }

    private static void loadLanguage() {
        for (Map.Entry<String, JsonElement> file : json("assets").entrySet()) {
            // Only en_us is read; the game also loads the selected language over it.
            if (!file.getKey().endsWith("/lang/en_us.json")) continue;
            Map<String, String> entries = new LinkedHashMap<>();
            file.getValue().getAsJsonObject().entrySet().forEach(e -> entries.put(e.getKey(), e.getValue().getAsString()));
            Language.m_128107_().load(entries);
        }
    }

    /** The data-driven registries a job reads: damage types, biomes, and the configured and placed features and configured carvers biome modifiers name. */
    private static void loadDataRegistries(Map<String, JsonElement> data) {
        for (Map.Entry<String, JsonElement> file : data.entrySet()) {
            String[] parts = file.getKey().split("/", 2);
            JsonObject o = file.getValue().getAsJsonObject();
            // Damage types keep only message_id and exhaustion, and biomes keep only their
            // climate, with the temperature modifier always NONE; the game's codecs also read a
            // damage type's scaling, effects and death message type, and a biome's effects, spawns
            // and generation settings.
            if (parts[1].startsWith("damage_type/"))
                BuiltInRegistries.registry(Registries.f_268580_).register(location(parts[0], parts[1], "damage_type/"),
                        new DamageType(o.get("message_id").getAsString(), o.get("exhaustion").getAsFloat()));
            else if (parts[1].startsWith("worldgen/biome/"))
                BuiltInRegistries.registry(Registries.f_256952_).register(location(parts[0], parts[1], "worldgen/biome/"),
                        new Biome(new Biome.ClimateSettings(o.get("has_precipitation").getAsBoolean(), o.get("temperature").getAsFloat(),
                                Biome.TemperatureModifier.NONE, o.get("downfall").getAsFloat()), new BiomeGenerationSettings()));
            else if (parts[1].startsWith("worldgen/configured_feature/"))
                BuiltInRegistries.registry(Registries.f_256911_).register(location(parts[0], parts[1], "worldgen/configured_feature/"),
                        configured(BuiltInRegistries.registry(ForgeRegistries.Keys.FEATURES).m_7745_(new ResourceLocation(o.get("type").getAsString())), o.get("config")));
            else if (parts[1].startsWith("worldgen/placed_feature/")) // its configured feature binds when that file is read
                BuiltInRegistries.registry(Registries.f_256988_).register(location(parts[0], parts[1], "worldgen/placed_feature/"),
                        new PlacedFeature(BuiltInRegistries.registry(Registries.f_256911_).register(new ResourceLocation(o.get("feature").getAsString()), null)));
            else if (parts[1].startsWith("worldgen/configured_carver/"))
                BuiltInRegistries.registry(Registries.f_256799_).register(location(parts[0], parts[1], "worldgen/configured_carver/"),
                        configured(BuiltInRegistries.registry(ForgeRegistries.Keys.WORLD_CARVERS).m_7745_(new ResourceLocation(o.get("type").getAsString())), o.get("config")));
        }
    }

    private static <C extends FeatureConfiguration> ConfiguredFeature<C, Feature<C>> configured(Feature<C> feature, JsonElement config) {
        return new ConfiguredFeature<>(feature, decode(feature.configCodec, config, "feature config"));
    }

    private static <C extends CarverConfiguration> ConfiguredWorldCarver<C> configured(WorldCarver<C> carver, JsonElement config) {
        return new ConfiguredWorldCarver<>(carver, decode(carver.configCodec, config, "carver config"));
    }

    private static <T> T decode(Codec<T> codec, JsonElement json, String what) {
        DataResult<T> result = codec.parse(JsonOps.INSTANCE, json);
        return result.result().orElseThrow(() -> new IllegalStateException("Cannot read " + what + " " + json + ": " + result.error().orElse("")));
    }

    /** As Forge does when the server starts: decodes each data biome modifier with its registered codec and applies them all to every biome. */
    private static void applyBiomeModifiers(Map<String, JsonElement> data) {
        List<BiomeModifier> modifiers = new ArrayList<>();
        for (Map.Entry<String, JsonElement> file : data.entrySet()) {
            if (!file.getKey().split("/", 2)[1].startsWith("forge/biome_modifier/")) continue;
            var codec = BuiltInRegistries.registry(ForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS).m_7745_(new ResourceLocation(file.getValue().getAsJsonObject().get("type").getAsString()));
            // Forge's own types (forge:add_features) have no stand-in: nothing here places a biome's features.
            if (codec != null) modifiers.add(decode(codec, file.getValue(), "biome modifier " + file.getKey()));
        }
        MappedRegistry<Biome> biomes = BuiltInRegistries.registry(Registries.f_256952_);
        for (ResourceLocation id : biomes.m_6566_()) {
            Holder.Reference<Biome> biome = biomes.m_246971_(ResourceKey.m_135785_(Registries.f_256952_, id));
            biome.m_203334_().modifiableBiomeInfo().applyBiomeModifications(biome, modifiers);
        }
    }

    /**
     * As the game does when the server starts: decodes the data's structures with their types' registered codecs and its
     * structure sets with theirs, and gives the level's structure state each structure's placements from its sets.
     */
    private static void loadStructures(Map<String, JsonElement> data, ServerLevel level) {
        Map<Holder<Structure>, List<StructurePlacement>> placements = new LinkedHashMap<>();
        for (String folder : List.of("worldgen/structure/", "worldgen/structure_set/")) // a set names its structures by id
            for (Map.Entry<String, JsonElement> file : data.entrySet()) {
                String[] parts = file.getKey().split("/", 2);
                if (!parts[1].startsWith(folder)) continue;
                if (folder.equals("worldgen/structure/")) {
                    StructureType<?> type = BuiltInRegistries.registry(Registries.f_256938_).m_7745_(new ResourceLocation(file.getValue().getAsJsonObject().get("type").getAsString()));
                    BuiltInRegistries.registry(Registries.f_256944_).register(location(parts[0], parts[1], folder), decode(type.codec(), file.getValue(), "structure " + file.getKey()));
                    continue;
                }
                StructureSet set = decode(StructureSet.CODEC, file.getValue(), "structure set " + file.getKey());
                BuiltInRegistries.registry(ResourceKey.<StructureSet>createRegistryKey(new ResourceLocation("worldgen/structure_set"))).register(location(parts[0], parts[1], folder), set);
                for (StructureSet.StructureSelectionEntry entry : set.structures()) placements.computeIfAbsent(entry.structure(), h -> new ArrayList<>()).add(set.placement());
            }
        placements.forEach(level.m_7726_().m_255415_()::setPlacements);
    }

    private static ResourceLocation location(String namespace, String path, String folder) {
        return new ResourceLocation(namespace, path.substring(folder.length(), path.length() - 5));
    }

    /**
     * Binds each data tag to the holders it names, following #tag references. The game's own tags that the mod reads hold
     * those of the stand-in's game entries (blocks and items by their field names) that the game's tag holds; the
     * overworld biome tag holds the overworld's biome. The game's tags the mod reads that are not listed hold none of them.
     */
    private static void loadTags(Map<String, JsonElement> data, String overworldBiome) {
        Map<TagKey<?>, List<String>> raw = new LinkedHashMap<>();
        raw.put(BiomeTags.f_215817_, new ArrayList<>(List.of(overworldBiome)));
        raw.put(BlockTags.f_13035_, new ArrayList<>(List.of("azalea_leaves", "flowering_azalea_leaves")));
        raw.put(BlockTags.f_13047_, new ArrayList<>(List.of("f_50126_", "f_50354_", "f_50568_")));
        raw.put(BlockTags.f_13061_, new ArrayList<>(List.of("f_50069_", "f_152496_", "f_152550_")));
        raw.put(BlockTags.f_13076_, new ArrayList<>(List.of("f_50083_")));
        raw.put(BlockTags.f_13087_, new ArrayList<>(List.of("f_50683_", "f_50684_")));
        raw.put(BlockTags.f_13106_, new ArrayList<>(List.of("f_50000_", "f_50005_", "f_50009_")));
        raw.put(BlockTags.f_144266_, new ArrayList<>(List.of("f_50069_")));
        raw.put(BlockTags.f_144274_, new ArrayList<>(List.of("f_50493_", "f_50440_", "f_50546_", "f_50599_", "f_152549_", "f_152544_", "moss_block")));
        raw.put(BlockTags.f_144279_, new ArrayList<>(List.of("f_50125_", "f_50127_", "f_152499_")));
        raw.put(BlockTags.f_184228_, new ArrayList<>(List.of("f_50440_")));
        raw.put(FluidTags.f_13131_, new ArrayList<>(List.of("water")));
        raw.put(ItemTags.f_13154_, new ArrayList<>(List.of("f_42049_", "f_42050_")));
        raw.put(ItemTags.f_13167_, new ArrayList<>(List.of("f_41870_")));
        for (Map.Entry<String, JsonElement> file : data.entrySet()) {
            String[] parts = file.getKey().split("/", 3);
            if (parts.length < 3 || !parts[1].equals("tags")) continue;
            String rest = parts[2];
            String folder = rest.startsWith("worldgen/") ? rest.substring(0, rest.indexOf('/', 9)) : rest.substring(0, rest.indexOf('/'));
            String registry = switch (folder) { case "blocks" -> "block"; case "items" -> "item"; case "entity_types" -> "entity_type"; case "fluids" -> "fluid"; default -> folder; };
            ResourceKey<? extends Registry<Object>> key = ResourceKey.createRegistryKey(new ResourceLocation(registry));
            TagKey<Object> tag = TagKey.m_203882_(key, location(parts[0], rest, folder + "/"));
            List<String> values = raw.computeIfAbsent(tag, t -> new ArrayList<>());
            // An entry object counts by its id alone, and a tag's replace flag is ignored; the
            // game fails a tag whose required entry is unknown, while bind here drops any unknown
            // id.
            for (JsonElement v : file.getValue().getAsJsonObject().getAsJsonArray("values"))
                values.add(v.isJsonObject() ? v.getAsJsonObject().get("id").getAsString() : v.getAsString());
        }
        for (TagKey<?> tag : raw.keySet()) bind(tag, raw, new LinkedHashSet<>());
    }

    private static List<Holder<Object>> bind(TagKey<?> tag, Map<TagKey<?>, List<String>> raw, Set<TagKey<?>> visiting) {
        MappedRegistry<Object> registry = BuiltInRegistries.registry((ResourceKey<? extends Registry<Object>>) tag.f_203867_());
        List<Holder<Object>> out = new ArrayList<>();
        if (!visiting.add(tag)) return out;
        for (String value : raw.getOrDefault(tag, List.of())) {
            if (value.startsWith("#")) out.addAll(bind(TagKey.m_203882_((ResourceKey<? extends Registry<Object>>) tag.f_203867_(), new ResourceLocation(value.substring(1))), raw, visiting));
            else {
                Object entry = registry.m_7745_(new ResourceLocation(value));
                Holder<Object> holder = entry == null ? null : registry.holder(entry);
                if (holder != null && !out.contains(holder)) out.add(holder);
            }
        }
        registry.bindTag((TagKey<Object>) tag, out);
        return out;
    }

    /** The game's burn times of its fuel items that the stand-in registers: wool, blaze rod, lava bucket. */
    private static void fillFuel() {
        ForgeHooks.FUEL.put(net.minecraft.world.item.Items.f_41870_, 100);
        ForgeHooks.FUEL.put(net.minecraft.world.item.Items.f_42585_, 2400);
        ForgeHooks.FUEL.put(net.minecraft.world.item.Items.f_42448_, 20000);
    }

    /** Gives the player the Curios slots the data assigns to players. */
    private void giveCuriosSlots(Map<String, JsonElement> data) {
        var handler = CuriosApi.getCuriosInventory(player).resolve().orElseThrow();
        for (Map.Entry<String, JsonElement> file : data.entrySet()) {
            if (!file.getKey().contains("/curios/entities/")) continue;
            JsonObject o = file.getValue().getAsJsonObject();
            boolean players = false;
            for (JsonElement e : o.getAsJsonArray("entities")) players |= e.getAsString().equals("player") || e.getAsString().equals("minecraft:player");
            if (!players) continue;
            for (JsonElement slot : o.getAsJsonArray("slots")) {
                int size = 1;
                for (Map.Entry<String, JsonElement> def : data.entrySet())
                    if (def.getKey().endsWith("/curios/slots/" + slot.getAsString() + ".json") && def.getValue().getAsJsonObject().has("size"))
                        size = def.getValue().getAsJsonObject().get("size").getAsInt();
                handler.addSlots(slot.getAsString(), size);
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        try (in) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
    }
}
