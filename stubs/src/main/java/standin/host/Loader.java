// Part of the stand-in host, in place of Forge's mod loader: finds the mods on the classpath through
// their META-INF/mods.toml, scans their classes with ASM without loading them, constructs each @Mod
// class, registers the @Mod.EventBusSubscriber classes of the client dist and runs the lifecycle.
package standin.host;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.fml.InterModComms;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.InterModEnqueueEvent;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

public final class Loader {
    /**
     * Every mod shares this one mod bus, whereas Forge gives each mod its own, so a mod-bus event
     * posted here reaches the listeners of all mods.
     */
    public static final EventBus MOD_BUS = new EventBus();
    public static final EventBus FORGE_BUS = new EventBus();

    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    private static final Map<String, BiConsumer<String, Supplier<?>>> IMC_HANDLERS = new LinkedHashMap<>();
    private static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();
    private static Path gameDir;
    private static boolean started;

    private Loader() {
    }

    /** The stand-in mod that receives the InterModComms messages sent to modId. */
    public static synchronized void registerImcHandler(String modId, BiConsumer<String, Supplier<?>> handler) {
        IMC_HANDLERS.put(modId, handler);
    }

    /** Loads the mods once, in Forge's order; a second call does nothing. */
    public static synchronized void start(Path dir, Collection<String> standInModIds) {
        if (started) {
            return;
        }
        started = true;
        gameDir = dir;
        ClassLoader classLoader = Loader.class.getClassLoader();
        List<ModFile> files = new ArrayList<>();
        try {
            for (URL modsToml : Collections.list(classLoader.getResources("META-INF/mods.toml"))) {
                files.add(scan(modsToml));
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        standInModIds.forEach(id -> ModList.get().setLoaded(id, true));
        files.forEach(file -> file.modIds().forEach(id -> ModList.get().setLoaded(id, true)));

        for (ModFile file : files) {
            for (ModClass mod : file.mods()) {
                ModLoadingContext.get().setActiveModId(mod.modId());
                // Loading stops with an exception at the first mod that fails, whereas Forge
                // gathers the failures of all mods and reports them together.
                try {
                    load(mod.className(), classLoader).getDeclaredConstructor().newInstance();
                } catch (InvocationTargetException exception) {
                    throw new IllegalStateException("Constructing mod " + mod.modId() + " failed", exception.getCause());
                } catch (ReflectiveOperationException exception) {
                    throw new IllegalStateException("Cannot construct mod " + mod.modId(), exception);
                } finally {
                    ModLoadingContext.get().setActiveModId(null);
                }
            }
            for (Subscriber subscriber : file.subscribers()) {
                if (subscriber.modId().isEmpty() || file.modIds().contains(subscriber.modId())) {
                    (subscriber.modBus() ? MOD_BUS : FORGE_BUS).register(load(subscriber.className(), classLoader));
                }
            }
        }

        // Every registered config is loaded here, server configs included, whereas Forge loads
        // SERVER configs only when a world's server starts.
        for (ModConfig config : configs()) {
            config.load();
            MOD_BUS.post(new ModConfigEvent.Loading(config));
        }
        MOD_BUS.post(new RegisterKeyMappingsEvent(KEY_MAPPINGS));
        // Only these lifecycle events are posted, whereas Forge also posts FMLCommonSetupEvent
        // before client setup, and InterModProcessEvent and FMLLoadCompleteEvent after enqueue.
        MOD_BUS.post(new FMLClientSetupEvent());
        MOD_BUS.post(new InterModEnqueueEvent());
        // Messages go to the handlers registered through registerImcHandler, not to the target
        // mods, which under Forge take them themselves during InterModProcessEvent.
        IMC_HANDLERS.forEach((modId, handler) -> InterModComms.takeMessages(modId)
                .forEach(message -> handler.accept(message.method(), message.messageSupplier())));
    }

    /** The game folder given to start; null before. */
    public static Path gameDir() {
        return gameDir;
    }

    /** The key mappings registered through RegisterKeyMappingsEvent. */
    public static List<KeyMapping> keyMappings() {
        return Collections.unmodifiableList(KEY_MAPPINGS);
    }

    public static List<ModConfig> configs() {
        return ModLoadingContext.get().configs();
    }

    /** Reads the mod ids of a mods.toml and scans the class root that holds it (a folder or a jar). */
    private static ModFile scan(URL modsToml) throws IOException {
        List<String> modIds = new ArrayList<>();
        try (InputStream in = modsToml.openStream()) {
            CommentedConfig toml = TomlFormat.instance().createParser().parse(in);
            List<Config> mods = toml.getOrElse("mods", List.of());
            mods.forEach(mod -> modIds.add(mod.get("modId")));
        }
        ModFile file = new ModFile(modIds, new ArrayList<>(), new ArrayList<>());
        try {
            if ("jar".equals(modsToml.getProtocol())) {
                URL jar = ((JarURLConnection) modsToml.openConnection()).getJarFileURL();
                try (FileSystem fileSystem = FileSystems.newFileSystem(Path.of(jar.toURI()))) {
                    scanClasses(fileSystem.getPath("/"), file);
                }
            } else {
                scanClasses(Path.of(modsToml.toURI()).getParent().getParent(), file);
            }
        } catch (URISyntaxException exception) {
            throw new IOException(exception);
        }
        return file;
    }

    private static void scanClasses(Path root, ModFile file) throws IOException {
        List<Path> classes;
        try (Stream<Path> paths = Files.walk(root)) {
            classes = paths.filter(path -> path.toString().endsWith(".class")).sorted().toList();
        }
        for (Path path : classes) {
            ClassNode node = new ClassNode();
            new ClassReader(Files.readAllBytes(path)).accept(node,
                    ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
            String className = node.name.replace('/', '.');
            for (AnnotationNode annotation : node.visibleAnnotations == null ? List.<AnnotationNode>of() : node.visibleAnnotations) {
                Map<String, Object> values = values(annotation);
                if (MOD.equals(annotation.desc)) {
                    file.mods().add(new ModClass((String) values.get("value"), className));
                } else if (SUBSCRIBER.equals(annotation.desc) && onClient(values.get("value"))) {
                    String[] bus = (String[]) values.get("bus");
                    file.subscribers().add(new Subscriber(className, bus != null && "MOD".equals(bus[1]),
                            (String) values.getOrDefault("modid", "")));
                }
            }
        }
    }

    /** An annotation's elements by name; ASM gives an enum as {descriptor, name}, an array as a List. */
    private static Map<String, Object> values(AnnotationNode annotation) {
        Map<String, Object> values = new LinkedHashMap<>();
        List<Object> list = annotation.values == null ? List.of() : annotation.values;
        for (int i = 0; i + 1 < list.size(); i += 2) {
            values.put((String) list.get(i), list.get(i + 1));
        }
        return values;
    }

    /** Whether the subscriber's dists include the client (the default is every dist). */
    private static boolean onClient(Object dists) {
        return dists == null || ((List<?>) dists).stream().anyMatch(dist -> "CLIENT".equals(((String[]) dist)[1]));
    }

    private static Class<?> load(String className, ClassLoader classLoader) {
        try {
            return Class.forName(className, true, classLoader);
        } catch (ClassNotFoundException exception) {
            throw new IllegalStateException(exception);
        }
    }

    private record ModFile(List<String> modIds, List<ModClass> mods, List<Subscriber> subscribers) {
    }

    private record ModClass(String modId, String className) {
    }

    private record Subscriber(String className, boolean modBus, String modId) {
    }
}
