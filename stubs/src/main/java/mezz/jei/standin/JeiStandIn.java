// Stand-in for JEI's runtime: finds the @JeiPlugin classes, holds the categories and recipes, opens the recipes screen.
package mezz.jei.standin;

import com.yanny.ali.jei.compatibility.jei.JeiBaseLoot;
import com.yanny.ali.jei.compatibility.jei.JeiGameplayLoot;
import com.yanny.ali.jei.compatibility.jei.RecipeHolder;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.IRecipeCategoriesLookup;
import mezz.jei.api.recipe.IRecipeLookup;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.runtime.IJeiRuntime;
import mezz.jei.api.runtime.IRecipesGui;

import net.minecraft.client.Minecraft;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;

public final class JeiStandIn implements IJeiRuntime, IRecipeManager, IRecipesGui {
    private static final String PLUGIN_ANNOTATION = "Lmezz/jei/api/JeiPlugin;";
    private static final List<IModPlugin> PLUGINS = new ArrayList<>();
    private static JeiStandIn runtime;
    private final Map<IRecipeCategory<?>, List<?>> recipes = new LinkedHashMap<>();

    private JeiStandIn() {
    }

    /**
     * Starts the runtime with ALI's chest-loot category, one recipe per loot table (its id mapped to
     * the item ids it gives), then calls onRuntimeAvailable on every @JeiPlugin class found under the
     * class roots holding a META-INF/mods.toml (instantiated once, on the first start).
     */
    public static void start(Map<String, List<String>> lootTables) {
        start(lootTables, new JeiGameplayLoot());
    }

    /** As above, with the given category in place of ALI's usual chest-loot one. */
    public static void start(Map<String, List<String>> lootTables, JeiBaseLoot chestLoot) {
        stop();
        runtime = new JeiStandIn();
        runtime.register(chestLoot, lootTables.entrySet().stream()
                .map(table -> RecipeHolder.of(table.getKey(), table.getValue())).toList());
        if (PLUGINS.isEmpty()) {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            try {
                // Plugins are found by reading class files under each root holding
                // META-INF/mods.toml; JEI on Forge takes its @JeiPlugin classes from Forge's mod
                // scan data instead.
                for (String name : findPlugins(loader)) {
                    PLUGINS.add((IModPlugin) Class.forName(name, true, loader).getConstructor().newInstance());
                }
            } catch (IOException | ReflectiveOperationException exception) {
                throw new IllegalStateException("Could not load the JEI plugins", exception);
            }
        }
        // Only onRuntimeAvailable reaches the plugins. JEI first runs each plugin's registration
        // callbacks, such as those for categories and recipes, but this stub never calls them, so
        // the runtime holds just the one chest-loot category registered above.
        PLUGINS.forEach(plugin -> plugin.onRuntimeAvailable(runtime));
    }

    /** Ends the runtime (leaving the world): every plugin gets onRuntimeUnavailable. */
    public static void stop() {
        if (runtime != null) {
            runtime = null;
            PLUGINS.forEach(IModPlugin::onRuntimeUnavailable);
        }
    }

    public static JeiStandIn runtime() {
        return runtime;
    }

    private <T> void register(IRecipeCategory<T> category, List<T> categoryRecipes) {
        recipes.put(category, List.copyOf(categoryRecipes));
    }

    @Override
    public IRecipeManager getRecipeManager() {
        return this;
    }

    @Override
    public IRecipesGui getRecipesGui() {
        return this;
    }

    @Override
    public IRecipeCategoriesLookup createRecipeCategoryLookup() {
        return () -> List.copyOf(recipes.keySet()).stream();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <R> IRecipeLookup<R> createRecipeLookup(RecipeType<R> recipeType) {
        return () -> recipes.entrySet().stream()
                .filter(entry -> entry.getKey().getRecipeType() == recipeType)
                .flatMap(entry -> ((List<R>) entry.getValue()).stream());
    }

    @Override
    public <T> void showRecipes(IRecipeCategory<T> recipeCategory, List<T> shown, List<IFocus<?>> focuses) {
        Minecraft.m_91087_().m_91152_(new RecipesScreen<>(recipeCategory, shown));
    }

    /** Reads the class files with ASM, without loading them, for the @JeiPlugin annotation. */
    private static List<String> findPlugins(ClassLoader loader) throws IOException {
        List<String> found = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            String location = url.toString();
            if (location.startsWith("jar:")) {
                URI jar = URI.create(location.substring("jar:".length(), location.indexOf("!/")));
                try (FileSystem zip = FileSystems.newFileSystem(Path.of(jar))) {
                    findPlugins(zip.getPath("/"), found);
                }
            } else {
                findPlugins(Path.of(URI.create(location)).getParent().getParent(), found);
            }
        }
        return found;
    }

    private static void findPlugins(Path root, List<String> found) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(path -> path.toString().endsWith(".class"))::iterator) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
                if (node.visibleAnnotations != null && node.visibleAnnotations.stream().anyMatch(a -> PLUGIN_ANNOTATION.equals(a.desc))) {
                    found.add(node.name.replace('/', '.'));
                }
            }
        }
    }
}
