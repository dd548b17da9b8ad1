/* The stand-in host's mod loading, once per JVM: mods.toml ids, @Mod classes, subscribers, Fabric entrypoints, registry events. */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.file.FileConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.fabricmc.api.ModInitializer;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.RegisterEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Loader {
    private static final Logger LOGGER = LoggerFactory.getLogger("Loader");
    private static final Pattern MOD_ID = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"");
    private static final Map<String, IEventBus> MOD_BUSES = new LinkedHashMap<>();
    private static final List<Object> MOD_INSTANCES = new ArrayList<>();
    private static Path gameDir = Path.of("run");
    private static String currentMod;
    private static boolean loaded;

    /** A folder or jar that holds a META-INF/mods.toml, with the mod ids it declares. */
    public record ModRoot(Path path, List<String> modIds) {}

    /**
     * Always CLIENT here, so CLIENT-only subscribers and DistExecutor code run even where Forge
     * would report DEDICATED_SERVER.
     */
    public static Dist dist() { return Dist.CLIENT; }

    public static Path gameDir() { return gameDir; }

    public static String currentMod() { return currentMod; }

    public static IEventBus modBus(String modId) { return MOD_BUSES.get(modId); }

    public static List<Object> modInstances() { return Collections.unmodifiableList(MOD_INSTANCES); }

    /** Sets the game folder and loads the mods the first time. */
    public static synchronized void load(Path dir) {
        gameDir = dir.toAbsolutePath().normalize();
        if (loaded) return;
        loaded = true;
        List<ModRoot> roots = modRoots();
        for (ModRoot root : roots) {
            for (String id : root.modIds()) MOD_BUSES.put(id, new EventBus("mod " + id));
            root.modIds().forEach(ModList.get()::add);
        }
        Arrays.stream(OtherMods.LOADED).forEach(ModList.get()::add);
        new Minecraft();
        for (ModRoot root : roots) constructMods(root);
        currentMod = null;
        ModLoadingContext.get().configs().forEach(Loader::loadConfig);
        // Forge posts RegisterEvent for every registry, but here only these three get one, so a
        // DeferredRegister for any other registry never fills its entries.
        for (Registry<?> registry : List.of(BuiltInRegistries.f_256975_, BuiltInRegistries.f_257033_, BuiltInRegistries.ENTITY_TYPE)) {
            postToMods(() -> new RegisterEvent(registry));
        }
        postToMods(EntityAttributeCreationEvent::new);
        CreativeModeTabs.tabs().forEach((key, tab) -> postToMods(() -> new BuildCreativeModeTabContentsEvent(key, tab)));
        postToMods(() -> new EntityRenderersEvent.RegisterRenderers(Minecraft.m_91087_()));
        postToMods(() -> new RegisterGuiOverlaysEvent(Minecraft.m_91087_()));
        LOGGER.info("Loaded mods: {}", String.join(", ", MOD_BUSES.keySet()));
    }

    private static void postToMods(java.util.function.Supplier<Event> event) {
        for (Map.Entry<String, IEventBus> e : MOD_BUSES.entrySet()) {
            currentMod = e.getKey();
            e.getValue().post(event.get());
        }
        currentMod = null;
    }

    /** A registered config is <game dir>/config/<mod id>-<type>.toml: read when present, each missing or bad value written back as its default. */
    private static void loadConfig(ModConfig config) {
        // Forge reads SERVER configs from each world's serverconfig folder when a server starts;
        // here every type is read from the config folder during load.
        Path file = gameDir.resolve("config").resolve(config.modId() + "-" + config.type().name().toLowerCase(Locale.ROOT) + ".toml");
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try (FileConfig toml = FileConfig.builder(file).preserveInsertionOrder().build()) {
            toml.load();
            boolean changed = false;
            for (ForgeConfigSpec.ConfigValue<?> value : config.spec().values().values()) changed |= !value.load(toml.get(value.path()));
            if (!changed) return;
            // Rewriting clears the file first, so keys outside the spec are dropped, and as a
            // plain FileConfig it saves no comments, unlike Forge's commented config files.
            toml.clear();
            config.spec().values().values().forEach(value -> toml.set(value.path(), value.get()));
            toml.save();
        }
    }

    private static void constructMods(ModRoot root) {
        List<Class<?>> classes = classesOf(root.path());
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod == null) continue;
            if (!root.modIds().contains(mod.value())) {
                throw new IllegalStateException("@Mod(\"" + mod.value() + "\") on " + type.getName() + " has no entry in a mods.toml");
            }
            currentMod = mod.value();
            try {
                MOD_INSTANCES.add(type.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Failed to construct mod " + mod.value(), e);
            }
            for (Class<?> subscriber : classes) {
                Mod.EventBusSubscriber sub = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
                // An empty modid matches no mod here, so such a subscriber is never registered;
                // Forge falls back to the id of the mod whose file holds the class.
                if (sub == null || !sub.modid().equals(mod.value()) || !Arrays.asList(sub.value()).contains(dist())) continue;
                (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus(mod.value()) : MinecraftForge.EVENT_BUS).register(subscriber);
            }
            for (String entrypoint : fabricEntrypoints(root.path())) {
                try {
                    ((ModInitializer) Class.forName(entrypoint).getDeclaredConstructor().newInstance()).onInitialize();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Failed to run entrypoint " + entrypoint, e);
                }
            }
        }
    }

    /** Every folder or jar on the classpath with a META-INF/mods.toml. */
    public static List<ModRoot> modRoots() {
        // Forge finds mods through its mod locators; here a root is any classpath entry holding
        // META-INF/mods.toml, and its ids come from a line regex, not a TOML parser.
        List<ModRoot> roots = new ArrayList<>();
        try {
            for (URL url : Collections.list(Loader.class.getClassLoader().getResources("META-INF/mods.toml"))) {
                Path root;
                if ("jar".equals(url.getProtocol())) {
                    root = Path.of(((JarURLConnection) url.openConnection()).getJarFileURL().toURI());
                } else {
                    root = Path.of(url.toURI()).getParent().getParent();
                }
                String toml;
                try (InputStream in = url.openStream()) {
                    toml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                List<String> ids = new ArrayList<>();
                Matcher m = MOD_ID.matcher(toml);
                while (m.find()) ids.add(m.group(1));
                roots.add(new ModRoot(root, ids));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return roots;
    }

    /** The names of the files in a mod folder or jar, relative to it, with / separators. */
    public static List<String> files(Path root) {
        try {
            if (Files.isDirectory(root)) {
                try (Stream<Path> walk = Files.walk(root)) {
                    return walk.filter(Files::isRegularFile).map(p -> root.relativize(p).toString().replace('\\', '/')).toList();
                }
            }
            try (JarFile jar = new JarFile(root.toFile())) {
                return jar.stream().filter(e -> !e.isDirectory()).map(e -> e.getName()).toList();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static List<Class<?>> classesOf(Path root) {
        List<Class<?>> classes = new ArrayList<>();
        for (String file : files(root)) {
            if (!file.endsWith(".class") || file.endsWith("module-info.class")) continue;
            try {
                Class<?> type = Class.forName(file.substring(0, file.length() - 6).replace('/', '.'), false, Loader.class.getClassLoader());
                classes.add(type);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return classes;
    }

    private static List<String> fabricEntrypoints(Path root) {
        if (!files(root).contains("fabric.mod.json")) return List.of();
        try (InputStream in = resource(root, "fabric.mod.json")) {
            JsonElement main = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("entrypoints").get("main");
            List<String> out = new ArrayList<>();
            if (main != null) main.getAsJsonArray().forEach(e -> out.add(e.getAsString()));
            return out;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Opens a file of a mod folder or jar. */
    public static InputStream resource(Path root, String name) throws IOException {
        if (Files.isDirectory(root)) return Files.newInputStream(root.resolve(name));
        JarFile jar = new JarFile(root.toFile());
        return new java.io.FilterInputStream(jar.getInputStream(jar.getEntry(name))) {
            @Override
            public void close() throws IOException {
                super.close();
                jar.close();
            }
        };
    }

    private Loader() {}
}
