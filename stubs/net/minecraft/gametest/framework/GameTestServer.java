// Stand-in for Forge's game-test server: loads the mods and data, creates the levels and runs every @GameTest.
package net.minecraft.gametest.framework;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import net.minecraft.core.BlockPos;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagTable;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.minecraftforge.fml.event.lifecycle.InterModEnqueueEvent;
import net.minecraftforge.fml.event.lifecycle.InterModProcessEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.slf4j.Logger;

public final class GameTestServer {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String[] VANILLA = {
        "net.minecraft.world.level.block.Blocks", "net.minecraft.world.level.material.Fluids", "net.minecraft.world.item.Items",
        "net.minecraft.world.item.enchantment.Enchantments", "net.minecraft.sounds.SoundEvents", "net.minecraft.world.effect.MobEffects",
        "net.minecraft.world.entity.ai.attributes.Attributes", "net.minecraft.world.entity.EntityType",
        "net.minecraft.world.level.block.entity.BlockEntityType", "net.minecraft.world.inventory.MenuType",
        "net.minecraft.world.item.crafting.RecipeSerializer", "net.minecraft.world.item.crafting.RecipeType",
        "net.minecraftforge.common.ForgeMod"};
    private static final String JAR_TEST = "TinkererServerTests.tinkererOriginalJarIdentificationAndConversion";
    private static final Set<Class<?>> SUBSCRIBED = new HashSet<>();
    private static MinecraftServer server;
    private static Throwable bootFailure;
    private static int areas;

    public record TestCase(String name, String displayName, Method method, int timeoutTicks, String template) {
        public String skipReason() {
            if (displayName.equals(JAR_TEST) && (System.getProperty("dorririo.legacyJar") == null || System.getProperty("dorririo.baseLegacyJar") == null))
                return "needs the original 1.7.10 Thaumic Tinkerer and Thaumcraft jars (-Ddorririo.legacyJar, -Ddorririo.baseLegacyJar)";
            return matches(System.getProperty("tt.pending", "")) ? "pending" : null;
        }

        public boolean matches(String list) {
            for (String entry : list.split(",")) {
                String e = entry.trim();
                if (!e.isEmpty() && (e.equalsIgnoreCase(displayName) || e.equalsIgnoreCase(name) || e.equalsIgnoreCase(method.getName())
                        || e.equalsIgnoreCase(method.getDeclaringClass().getSimpleName()))) return true;
            }
            return false;
        }
    }

    private GameTestServer() {}

    public static void main(String[] args) {
        int failed = 0;
        int passed = 0;
        int skipped = 0;
        List<String> failures = new ArrayList<>();
        for (TestCase test : tests()) {
            String reason = test.skipReason();
            if (reason != null) {
                skipped++;
                LOGGER.info("SKIPPED {}: {}", test.displayName(), reason);
                continue;
            }
            GameTestInfo info = run(test);
            if (info.m_127642_() == null) {
                passed++;
            } else {
                failed++;
                failures.add(test.displayName() + ": " + info.m_127642_());
            }
        }
        failures.forEach(f -> LOGGER.error("FAILED {}", f));
        LOGGER.info("GameTests: {} run, {} passed, {} failed, {} skipped", passed + failed, passed, failed, skipped);
        System.exit(failed > 0 ? 1 : 0);
    }

    public static synchronized MinecraftServer boot() {
        if (server != null) return server;
        if (bootFailure != null) throw new IllegalStateException("The game-test server failed to start", bootFailure);
        try {
            server = start();
            ServerLifecycleHooks.handleServerAboutToStart(server);
        } catch (RuntimeException | LinkageError e) {
            bootFailure = e;
            throw e;
        }
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        return server;
    }

    private static MinecraftServer start() {
        ClassLoader loader = GameTestServer.class.getClassLoader();
        for (String name : VANILLA) {
            try {
                Class.forName(name, true, loader);
            } catch (ClassNotFoundException e) {
                LOGGER.warn("Vanilla class {} is missing", name);
            }
        }
        loadMods();
        MinecraftServer created = new MinecraftServer();
        loadData(created);
        createLevels(created);
        return created;
    }

    private static void loadMods() {
        List<String> main = new ArrayList<>();
        try {
            for (URL url : Collections.list(GameTestServer.class.getClassLoader().getResources("META-INF/mods.toml"))) {
                try (InputStream in = url.openStream()) {
                    Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(in.readAllBytes()));
                    if (m.find()) main.add(m.group(1));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        List<Class<?>> mods = new ArrayList<>(ModList.get().annotated(Mod.class));
        // Mods are constructed in the order set here, not in Forge's dependency order: ids named
        // in a classpath mods.toml come last, one fixed id comes first, the rest go between, and
        // ties are broken by id.
        mods.sort(Comparator.comparing((Class<?> c) -> main.contains(modId(c)) ? 2 : modId(c).equals("thaumcraft") ? 0 : 1).thenComparing(GameTestServer::modId));
        DistExecutor.constructing = true;
        for (Class<?> mod : mods) {
            if (!main.contains(modId(mod)) && !ModList.get().isLoaded(modId(mod))) continue;
            FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(modId(mod));
            try {
                Constructor<?> withContext = Arrays.stream(mod.getConstructors())
                        .filter(c -> c.getParameterCount() == 1 && c.getParameterTypes()[0] == FMLJavaModLoadingContext.class).findFirst().orElse(null);
                if (withContext != null) withContext.newInstance(context);
                else mod.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Failed to construct mod " + modId(mod), e.getCause() != null ? e.getCause() : e);
            }
        }
        DistExecutor.constructing = false;
        registerSubscribers(FMLEnvironment.dist);
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        List<MappedRegistry<?>> registries = new ArrayList<>();
        BuiltInRegistries.all().forEach(registries::add);
        registries.sort(Comparator.comparing((MappedRegistry<?> r) -> r == BuiltInRegistries.BLOCK ? 0 : r == BuiltInRegistries.ITEM ? 1 : 2)
                .thenComparing(r -> r.m_123023_().m_135782_().toString()));
        for (MappedRegistry<?> registry : registries) modBus.post(new RegisterEvent(registry));
        // Each event is posted on this thread and its enqueued work runs right after it, whereas
        // Forge dispatches these events to mods in parallel.
        for (ParallelDispatchEvent event : List.of(new FMLCommonSetupEvent(), new InterModEnqueueEvent(), new InterModProcessEvent(), new FMLLoadCompleteEvent())) {
            modBus.post(event);
            event.runEnqueuedWork();
        }
    }

    private static String modId(Class<?> mod) {
        return mod.getAnnotation(Mod.class).value();
    }

    public static synchronized void registerSubscribers(Dist dist) {
        for (Class<?> cls : ModList.get().annotated(Mod.EventBusSubscriber.class)) {
            Mod.EventBusSubscriber sub = cls.getAnnotation(Mod.EventBusSubscriber.class);
            if (Arrays.asList(sub.value()).contains(dist) && SUBSCRIBED.add(cls)) sub.bus().bus().register(cls);
        }
    }

    private static void loadData(MinecraftServer created) {
        ResourceManager resources = ResourceManager.CLASSPATH;
        try {
            for (URL url : Collections.list(GameTestServer.class.getClassLoader().getResources("data"))) TagTable.load(Path.of(url.toURI()));
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        TagTable.bind();
        created.m_129894_().load(resources.listJson("recipes"));
        created.m_278653_().load(resources.listJson("loot_tables"));
        Registry<ConfiguredFeature<?, ?>> configured = BuiltInRegistries.registry(Registries.f_256911_);
        resources.listJson("worldgen/configured_feature").forEach((id, json) -> {
            if (!configured.m_7804_(id)) Registry.register(configured, id, configuredFeature(id, json.getAsJsonObject()));
        });
        AddReloadListenerEvent event = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(event);
        // Each listener gets one direct call on this thread, with none of the prepare and apply
        // stages on executors that Minecraft's reload runs.
        for (PreparableReloadListener listener : event.getListeners()) listener.onResourceManagerReload(resources);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static ConfiguredFeature<?, ?> configuredFeature(ResourceLocation id, JsonObject json) {
        Feature feature = BuiltInRegistries.FEATURE.m_7745_(new ResourceLocation(json.get("type").getAsString()));
        if (feature == null) throw new IllegalStateException("Unknown feature type in configured feature " + id);
        return new ConfiguredFeature(feature, (FeatureConfiguration) feature.codec().decodeJson(json.get("config")));
    }

    private static void createLevels(MinecraftServer created) {
        created.addLevel(new ServerLevel(created, Level.f_46428_, DimensionType.OVERWORLD));
        created.addLevel(new ServerLevel(created, Level.f_46429_, DimensionType.NETHER));
        created.addLevel(new ServerLevel(created, Level.f_46430_, DimensionType.END));
        ResourceManager resources = ResourceManager.CLASSPATH;
        Map<ResourceLocation, JsonElement> types = resources.listJson("dimension_type");
        Map<ResourceLocation, JsonElement> biomes = resources.listJson("worldgen/biome");
        Map<ResourceLocation, JsonElement> placed = resources.listJson("worldgen/placed_feature");
        resources.listJson("dimension").forEach((id, element) -> {
            JsonObject json = element.getAsJsonObject();
            JsonObject type = types.get(new ResourceLocation(json.get("type").getAsString())).getAsJsonObject();
            DimensionType dimensionType = new DimensionType(type.get("has_skylight").getAsBoolean(), type.get("natural").getAsBoolean(),
                    type.get("min_y").getAsInt(), type.get("height").getAsInt());
            JsonObject settings = json.getAsJsonObject("generator").getAsJsonObject("settings");
            List<BlockState> layers = new ArrayList<>();
            List<ResourceLocation> features = new ArrayList<>();
            if (settings != null) {
                for (JsonElement layer : settings.getAsJsonArray("layers")) {
                    BlockState state = BuiltInRegistries.BLOCK.m_7745_(new ResourceLocation(layer.getAsJsonObject().get("block").getAsString())).m_49966_();
                    for (int i = layer.getAsJsonObject().get("height").getAsInt(); i > 0; i--) layers.add(state);
                }
                JsonElement biome = settings.has("biome") ? biomes.get(new ResourceLocation(settings.get("biome").getAsString())) : null;
                if (biome != null && (!settings.has("features") || settings.get("features").getAsBoolean())) {
                    for (JsonElement step : biome.getAsJsonObject().getAsJsonArray("features")) {
                        for (JsonElement feature : step.getAsJsonArray()) {
                            JsonElement p = placed.get(new ResourceLocation(feature.getAsString()));
                            features.add(new ResourceLocation(p != null ? p.getAsJsonObject().get("feature").getAsString() : feature.getAsString()));
                        }
                    }
                }
            }
            ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, id);
            created.addLevel(new ServerLevel(created, key, dimensionType, layers, features));
        });
    }

    public static List<TestCase> tests() {
        Set<String> namespaces = System.getProperty("forge.enabledGameTestNamespaces") == null ? null
                : Arrays.stream(System.getProperty("forge.enabledGameTestNamespaces").split(",")).map(String::trim).collect(Collectors.toSet());
        String selected = System.getProperty("tt.tests", "");
        List<TestCase> tests = new ArrayList<>();
        List<Class<?>> holders = new ArrayList<>(ModList.get().annotated(GameTestHolder.class));
        holders.sort(Comparator.comparing(Class::getName));
        for (Class<?> holder : holders) {
            String namespace = holder.getAnnotation(GameTestHolder.class).value();
            if (namespaces != null && !namespaces.contains(namespace)) continue;
            List<Method> methods = new ArrayList<>(Arrays.asList(holder.getDeclaredMethods()));
            methods.sort(Comparator.comparing(Method::getName));
            for (Method method : methods) {
                GameTest annotation = method.getAnnotation(GameTest.class);
                if (annotation == null) continue;
                String className = holder.getSimpleName();
                PrefixGameTestTemplate prefix = method.isAnnotationPresent(PrefixGameTestTemplate.class) ? method.getAnnotation(PrefixGameTestTemplate.class)
                        : holder.getAnnotation(PrefixGameTestTemplate.class);
                String name = className.toLowerCase(Locale.ROOT) + "." + method.getName().toLowerCase(Locale.ROOT);
                String template = annotation.template().isEmpty() ? name
                        : (prefix == null || prefix.value() ? className.toLowerCase(Locale.ROOT) + "." : "") + annotation.template();
                TestCase test = new TestCase(name, className + "." + method.getName(), method, annotation.timeoutTicks(), namespace + ":" + template);
                if (selected.isEmpty() || test.matches(selected)) tests.add(test);
            }
        }
        return tests;
    }

    public static GameTestInfo run(TestCase test) {
        MinecraftServer started = boot();
        ServerLevel level = started.m_129783_();
        BlockPos origin = new BlockPos(64 * ++areas, level.m_141937_() + 4, 0);
        // The test's template is never loaded: the body runs in a bare area 64 blocks further
        // along x for each test, 4 above the level's minimum height, where Minecraft would first
        // place the template's structure.
        GameTestInfo info = new GameTestInfo(test.name(), test.method(), level, origin, test.timeoutTicks());
        info.start();
        while (!info.m_127643_()) {
            try {
                started.tick();
            } catch (RuntimeException | AssertionError e) {
                info.m_127622_(e);
                break;
            }
            info.tick();
        }
        if (info.m_127642_() == null) GlobalTestReporter.m_177653_(info);
        else GlobalTestReporter.m_177652_(info);
        return info;
    }
}
