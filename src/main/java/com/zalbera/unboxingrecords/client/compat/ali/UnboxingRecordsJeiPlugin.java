/*
 * Receives the JEI runtime and keeps it in a static field until JEI withdraws it; AliJeiBridge
 * reaches the static methods by reflection. openFilteredLootTables picks ALI's chest-loot category
 * from the runtime's categories and keeps the recipes whose loot-table IDs sit under the
 * building's chests/ folder. It then arms CompactLootLayoutController with their paths and asks
 * JEI to show them. Each stage writes lastOpenStatus, so after a failed open the bridge can report
 * where it stopped. Every open first clears the previous layout session.
 */
package com.zalbera.unboxingrecords.client.compat.ali;

import com.zalbera.unboxingrecords.UnboxingRecords;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.resources.ResourceLocation;

/**
 * JEI finds and instantiates the plugin through this annotation. All state is static, so the
 * bridge's reflective calls need no instance.
 */
@JeiPlugin
public final class UnboxingRecordsJeiPlugin implements IModPlugin {
    // Identifiers used to recognise ALI's chest-loot category among the
    // categories exposed by the JEI runtime.
    private static final String ALI_CHEST_CATEGORY_CLASS = "com.yanny.ali.jei.compatibility.jei.JeiGameplayLoot";
    private static final String ALI_RECIPE_CLASS = "com.yanny.ali.jei.compatibility.jei.RecipeHolder";
    private static final String CHEST_LOOT_PATH = "chest_loot";

    /**
     * Null means no runtime, which is exactly what isRuntimeAvailable reports; volatile so a
     * change made by one thread is seen by others.
     */
    private static volatile IJeiRuntime runtime;
    /**
     * Starts as runtime_unavailable, so a status query before any runtime arrives still returns a
     * meaningful key.
     */
    private static volatile String lastOpenStatus = "runtime_unavailable";
    /**
     * One flag covers both kinds of id-read failure in getRecipeLootTableId, so only the first
     * such failure is logged.
     */
    private static volatile boolean recipeIdWarningLogged;

    @Override
    public ResourceLocation getPluginUid() {
        return new ResourceLocation(UnboxingRecords.MOD_ID, "ali_recipe_filter");
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
        runtime = jeiRuntime;
        lastOpenStatus = "ready";
        UnboxingRecords.LOGGER.info("JEI runtime is ready for optional Advanced Loot Info integration.");
    }

    @Override
    public void onRuntimeUnavailable() {
        runtime = null;
        // Armed paths belong to recipes of the withdrawn runtime, so the session is dropped along
        // with it.
        CompactLootLayoutController.clearSession();
        lastOpenStatus = "runtime_unavailable";
    }

    public static boolean isRuntimeAvailable() {
        return runtime != null;
    }

    public static String lastOpenStatusKey() {
        return lastOpenStatus;
    }

    public static boolean openFilteredLootTables(String buildingTypeId) {
        // Cleared before any check, so a failed open never leaves the previous open's paths armed.
        CompactLootLayoutController.clearSession();

        // Read once into a local, so a concurrent onRuntimeUnavailable cannot null the runtime
        // midway through the open.
        IJeiRuntime currentRuntime = runtime;
        if (currentRuntime == null) {
            lastOpenStatus = "runtime_unavailable";
            return false;
        }

        if (!isValidBuildingTypeId(buildingTypeId)) {
            lastOpenStatus = "invalid_building_id";
            return false;
        }
        // The bridge already lower-cases the ID, but it is normalised again because any caller may
        // pass any string.
        String normalizedBuildingId = buildingTypeId.trim().toLowerCase(Locale.ROOT);

        lastOpenStatus = "searching_category";
        List<IRecipeCategory<?>> categories;
        // The stream is collected inside try-with-resources so it gets closed. The resulting list
        // can be scanned twice: once for the category and again for diagnostics.
        try (Stream<IRecipeCategory<?>> stream = currentRuntime.getRecipeManager().createRecipeCategoryLookup().get()) {
            categories = stream.toList();
        } catch (RuntimeException exception) {
            lastOpenStatus = "recipe_lookup_failed";
            UnboxingRecords.LOGGER.warn("Could not enumerate JEI recipe categories for ALI.", exception);
            return false;
        }

        IRecipeCategory<?> chestLootCategory = categories.stream()
                .filter(UnboxingRecordsJeiPlugin::isChestLootCategory)
                .findFirst()
                .orElse(null);

        if (chestLootCategory == null) {
            lastOpenStatus = "category_not_found";
            // Only ALI's own categories are logged, to show which candidates the matching rules
            // rejected.
            categories.stream()
                    .filter(category -> category.getClass().getName().startsWith("com.yanny.ali."))
                    .forEach(category -> UnboxingRecords.LOGGER.warn(
                            "ALI JEI category candidate: class={}, uid={}, recipeClass={}, title={}",
                            category.getClass().getName(),
                            category.getRecipeType().getUid(),
                            category.getRecipeType().getRecipeClass().getName(),
                            category.getTitle().getString()
                    ));
            UnboxingRecords.LOGGER.warn(
                    "ALI chest_loot category lookup failed. Expected class={}, uid path={}; discovered {} categories.",
                    ALI_CHEST_CATEGORY_CLASS,
                    CHEST_LOOT_PATH,
                    categories.size()
            );
            return false;
        }

        return showFilteredRecipes(currentRuntime, chestLootCategory, normalizedBuildingId);
    }

    /**
     * Example: "multi_farm" passes, while "farm/alt" and "a b" fail because the slash and the
     * space are outside the allowed characters.
     */
    private static boolean isValidBuildingTypeId(String buildingTypeId) {
        return buildingTypeId != null
                && !buildingTypeId.isBlank()
                && buildingTypeId.trim().matches("[a-zA-Z0-9_.-]+");
    }

    /**
     * Class names are compared as strings, so no ALI class is needed to compile this check. Both
     * class checks must pass. Then either the uid's two parts must be "ali" and CHEST_LOOT_PATH
     * (the second compared ignoring case), or the trimmed title must equal one of two fixed
     * titles, the English one ignoring case.
     */
    private static boolean isChestLootCategory(IRecipeCategory<?> category) {
        if (category == null || !ALI_CHEST_CATEGORY_CLASS.equals(category.getClass().getName())) {
            return false;
        }

        RecipeType<?> type = category.getRecipeType();
        if (!ALI_RECIPE_CLASS.equals(type.getRecipeClass().getName())) {
            return false;
        }

        ResourceLocation uid = type.getUid();
        if ("ali".equals(uid.m_135827_()) && CHEST_LOOT_PATH.equalsIgnoreCase(uid.m_135815_())) {
            return true;
        }

        String title = category.getTitle().getString().trim();
        return "箱子战利品".equals(title) || "Chest Loot".equalsIgnoreCase(title);
    }

    @SuppressWarnings("unchecked")
    private static boolean showFilteredRecipes(
            IJeiRuntime currentRuntime,
            IRecipeCategory<?> uncheckedCategory,
            String buildingTypeId
    ) {
        // The category's recipe type is unknown at compile time; viewing it as Object lets the
        // filtered Object list go straight to showRecipes.
        IRecipeCategory<Object> category = (IRecipeCategory<Object>) uncheckedCategory;
        RecipeType<Object> recipeType = category.getRecipeType();

        lastOpenStatus = "searching_recipes";
        try {
            List<Object> allMatchingCandidates = currentRuntime.getRecipeManager()
                    .createRecipeLookup(recipeType)
                    .get()
                    .filter(recipe -> recipeBelongsToBuilding(recipe, buildingTypeId))
                    .toList();

            if (allMatchingCandidates.isEmpty()) {
                CompactLootLayoutController.clearSession();
                lastOpenStatus = "no_matching_tables";
                UnboxingRecords.LOGGER.warn(
                        "ALI chest_loot category was found, but no recipe IDs matched building type '{}'.",
                        buildingTypeId
                );
                return false;
            }

            // Paths are stored raw, not normalised, because CompactLootLayoutController compares
            // them with the raw path it reads from each recipe itself.
            List<String> compactRecipePaths = new ArrayList<>(allMatchingCandidates.size());
            for (Object recipe : allMatchingCandidates) {
                ResourceLocation lootTableId = getRecipeLootTableId(recipe);
                if (lootTableId != null) {
                    compactRecipePaths.add(lootTableId.m_135815_());
                }
            }
            // Armed before showRecipes, so any layout built for these recipes finds its path.
            CompactLootLayoutController.activateForFilteredRecipes(compactRecipePaths);
            currentRuntime.getRecipesGui().showRecipes(category, allMatchingCandidates, List.of());
            lastOpenStatus = "opened";
            UnboxingRecords.LOGGER.info(
                    "Opened {} ALI chest-loot recipe(s) for building type {} (compact layout enabled for {} IDs).",
                    allMatchingCandidates.size(),
                    buildingTypeId,
                    compactRecipePaths.size()
            );
            return true;
        } catch (RuntimeException exception) {
            // Without this, a failure after arming would leave the session armed for unrelated
            // layouts.
            CompactLootLayoutController.clearSession();
            lastOpenStatus = "recipe_lookup_failed";
            UnboxingRecords.LOGGER.warn("Failed to filter/open ALI recipes for building type {}.", buildingTypeId, exception);
            return false;
        }
    }

    /**
     * Example for "multi_farm": "chests/multi_farm/a" matches by the exact prefix.
     * "chests/multi_farm_12/a" matches because the text between the 18-character prefix
     * "chests/multi_farm_" and the slash at index 20 is all digits. "chests/multi_farm_/a" fails
     * because the slash sits at the suffix start, and "chests/multi_farm_x/a" fails on the letter.
     * A type ID without the multi_ prefix matches only exactly.
     */
    private static boolean recipeBelongsToBuilding(Object recipe, String buildingTypeId) {
        ResourceLocation lootTableId = getRecipeLootTableId(recipe);
        if (lootTableId == null) {
            return false;
        }

        String path = normalizeLootTablePath(lootTableId.m_135815_());

        // The base loot table matches directly; multi_ buildings also match
        // variants that add a numeric suffix to the type ID.
        String exactPrefix = "chests/" + buildingTypeId + "/";
        if (path.startsWith(exactPrefix)) {
            return true;
        }

        if (!buildingTypeId.startsWith("multi_")) {
            return false;
        }

        String variantPrefix = "chests/" + buildingTypeId + "_";
        if (!path.startsWith(variantPrefix)) {
            return false;
        }

        int suffixStart = variantPrefix.length();
        int slashIndex = path.indexOf('/', suffixStart);
        // Also rejects paths with no slash after the prefix, where indexOf gives -1.
        if (slashIndex <= suffixStart) {
            return false;
        }

        for (int i = suffixStart; i < slashIndex; i++) {
            if (!Character.isDigit(path.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Example: " Mod\Chests\Farm " is trimmed, lower-cased and has its backslashes turned into
     * slashes, giving "mod/chests/farm", then is cut at the first chests/ to "chests/farm".
     * Without chests/ in the path, only the leading slashes are removed.
     */
    private static String normalizeLootTablePath(String path) {
        if (path == null || path.isBlank()) {
            return "";
        }

        String normalized = path.trim().toLowerCase(Locale.ROOT).replace('\\', '/');
        int chestsIndex = normalized.indexOf("chests/");
        if (chestsIndex >= 0) {
            normalized = normalized.substring(chestsIndex);
        }
        while (normalized.startsWith("/")) {
            normalized = normalized.substring(1);
        }
        return normalized;
    }

    /**
     * Reads recipe.type().id() through CompactLootLayoutController.invokeNoArgs, the same path the
     * controller follows, so both derive the same IDs. A string id is parsed with m_135820_; any
     * other result, or any failure, gives null.
     */
    private static ResourceLocation getRecipeLootTableId(Object recipe) {
        if (recipe == null) {
            return null;
        }

        try {
            Object aliType = CompactLootLayoutController.invokeNoArgs(recipe, "type");
            Object id = CompactLootLayoutController.invokeNoArgs(aliType, "id");
            if (id instanceof ResourceLocation resourceLocation) {
                return resourceLocation;
            }
            if (id instanceof String idString) {
                return ResourceLocation.m_135820_(idString);
            }
            // Double-checked on the volatile flag, so failures hitting several threads together
            // still produce a single warning.
            if (!recipeIdWarningLogged) {
                synchronized (UnboxingRecordsJeiPlugin.class) {
                    if (!recipeIdWarningLogged) {
                        recipeIdWarningLogged = true;
                        UnboxingRecords.LOGGER.warn(
                                "ALI RecipeHolder.type().id() did not return a ResourceLocation; recipe class={}.",
                                recipe.getClass().getName()
                        );
                    }
                }
            }
        } catch (ReflectiveOperationException | RuntimeException exception) {
            if (!recipeIdWarningLogged) {
                synchronized (UnboxingRecordsJeiPlugin.class) {
                    if (!recipeIdWarningLogged) {
                        recipeIdWarningLogged = true;
                        UnboxingRecords.LOGGER.warn(
                                "Could not read ALI recipe id via RecipeHolder.type().id(); recipe class={}",
                                recipe.getClass().getName(),
                                exception
                        );
                    }
                }
            }
        }

        return null;
    }
}
