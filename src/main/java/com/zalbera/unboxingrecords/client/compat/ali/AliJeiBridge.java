/*
 * Lets client code ask for a building's loot-table view without linking against JEI. After
 * checking that the jei, ali and aci mod IDs are loaded, it loads UnboxingRecordsJeiPlugin by
 * name, caches its static methods and calls them reflectively. isReady, openBuildingLootTables and
 * lastOpenStatusKey all run the mod check and resolvePluginMethods first, so the plugin class is
 * never loaded while one of those mods is missing. openBuildingLootTables reduces an asset ID to a
 * type ID before handing it on, and any reflective failure becomes false or the "open_failed" key.
 */
package com.zalbera.unboxingrecords.client.compat.ali;

import com.zalbera.unboxingrecords.UnboxingRecords;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

import net.minecraftforge.fml.ModList;

/**
 * Keeps every JEI/ALI method access inside the optional plugin class.
 *
 * The plugin is reached only reflectively, and only after JEI, ALI and ACI are
 * all reported as present.
 */
public final class AliJeiBridge {
    /**
     * Kept as a string so this class compiles and loads without the JEI types the plugin refers
     * to.
     */
    private static final String PLUGIN_CLASS = "com.zalbera.unboxingrecords.client.compat.ali.UnboxingRecordsJeiPlugin";

    /**
     * All four fields are written together under the class lock in resolvePluginMethods and read
     * without it, hence volatile.
     */
    private static volatile Class<?> pluginClass;
    private static volatile Method isRuntimeAvailableMethod;
    private static volatile Method openFilteredLootMethod;
    private static volatile Method lastOpenStatusMethod;
    private static volatile boolean methodsResolved;
    /**
     * Set on the first not-ready answer, so later not-ready answers stay silent.
     */
    private static boolean runtimeWarningLogged;

    private AliJeiBridge() {
    }

    public static boolean areRequiredModsPresent() {
        ModList mods = ModList.get();
        return mods.isLoaded("jei") && mods.isLoaded("ali") && mods.isLoaded("aci");
    }

    public static boolean isReady() {
        if (!areRequiredModsPresent() || !resolvePluginMethods()) {
            return false;
        }

        try {
            // The plugin's boolean arrives boxed; Boolean.TRUE.equals also turns a null result
            // into false.
            boolean ready = Boolean.TRUE.equals(isRuntimeAvailableMethod.invoke(null));
            if (!ready && !runtimeWarningLogged) {
                runtimeWarningLogged = true;
                UnboxingRecords.LOGGER.warn("JEI/ALI mods are installed, but Unboxing Records' JEI plugin has not received a runtime yet.");
            }
            return ready;
        } catch (IllegalAccessException | InvocationTargetException | RuntimeException exception) {
            UnboxingRecords.LOGGER.warn("Could not query JEI runtime readiness for ALI integration.", exception);
            return false;
        }
    }

    public static boolean openBuildingLootTables(String buildingAssetId) {
        if (!areRequiredModsPresent() || !resolvePluginMethods()) {
            return false;
        }

        String buildingTypeId = buildingTypeId(buildingAssetId);
        if (buildingTypeId.isBlank()) {
            UnboxingRecords.LOGGER.warn("Cannot open ALI loot page: building type ID could not be derived from '{}'.", buildingAssetId);
            return false;
        }

        try {
            // A false or null answer from the plugin counts as not opened.
            return Boolean.TRUE.equals(openFilteredLootMethod.invoke(null, buildingTypeId));
        } catch (IllegalAccessException | InvocationTargetException | RuntimeException exception) {
            // Reflection wraps whatever the plugin throws, so the wrapped cause is logged when
            // present instead of the wrapper.
            Throwable cause = exception instanceof InvocationTargetException invocation && invocation.getCause() != null
                    ? invocation.getCause()
                    : exception;
            UnboxingRecords.LOGGER.warn("Could not open filtered ALI loot recipes for building type {}.", buildingTypeId, cause);
            return false;
        }
    }

    /**
     * Trims the ID, drops everything up to the first colon unless that colon ends the string,
     * keeps only the part before the first slash, lower-cases it and removes one trailing
     * underscore-and-digits group. Example: " mod:Multi_Farm_2/alt " becomes "multi_farm_2/alt",
     * then "multi_farm_2", then "multi_farm". The plugin matches numbered variants again, but only
     * for type IDs starting with multi_.
     */
    public static String buildingTypeId(String buildingAssetId) {
        if (buildingAssetId == null || buildingAssetId.isBlank()) {
            return "";
        }

        String path = buildingAssetId.trim();
        int namespaceSeparator = path.indexOf(':');
        if (namespaceSeparator >= 0 && namespaceSeparator + 1 < path.length()) {
            path = path.substring(namespaceSeparator + 1);
        }

        int variantSeparator = path.indexOf('/');
        if (variantSeparator >= 0) {
            path = path.substring(0, variantSeparator);
        }

        return path.trim().toLowerCase(Locale.ROOT).replaceFirst("_\\d+$", "");
    }

    /**
     * The returned keys are the status strings the plugin records, such as "opened" or
     * "no_matching_tables".
     */
    public static String lastOpenStatusKey() {
        // The status method is optional. When the mods are absent, the method is absent, or the
        // result is not a String, the key is "open_failed".
        if (!areRequiredModsPresent() || !resolvePluginMethods() || lastOpenStatusMethod == null) {
            return "open_failed";
        }

        try {
            Object result = lastOpenStatusMethod.invoke(null);
            return result instanceof String value ? value : "open_failed";
        } catch (IllegalAccessException | InvocationTargetException | RuntimeException exception) {
            return "open_failed";
        }
    }

    /**
     * Double-checked: the unlocked check serves the cached case, and the locked one stops two
     * threads from resolving at once. A failure is not cached, so every later call retries and
     * logs the warning again.
     */
    private static boolean resolvePluginMethods() {
        if (hasResolvedRequiredMethods()) {
            return true;
        }

        synchronized (AliJeiBridge.class) {
            if (hasResolvedRequiredMethods()) {
                return true;
            }

            try {
                // Initialising here loads the plugin class, which each caller only allows after
                // the mod check has passed.
                Class<?> type = Class.forName(PLUGIN_CLASS, true, AliJeiBridge.class.getClassLoader());
                Method runtimeMethod = type.getMethod("isRuntimeAvailable");
                Method openMethod = type.getMethod("openFilteredLootTables", String.class);
                Method statusMethod = null;
                try {
                    statusMethod = type.getMethod("lastOpenStatusKey");
                } catch (NoSuchMethodException ignored) {
                    // The status method is optional and stays null.
                }

                // Every field is stored before methodsResolved, so a thread that sees the flag set
                // through hasResolvedRequiredMethods also finds the methods.
                pluginClass = type;
                isRuntimeAvailableMethod = runtimeMethod;
                openFilteredLootMethod = openMethod;
                lastOpenStatusMethod = statusMethod;
                methodsResolved = true;
                return true;
            } catch (ClassNotFoundException | NoSuchMethodException | LinkageError | SecurityException exception) {
                methodsResolved = false;
                UnboxingRecords.LOGGER.warn("ALI/JEI integration class could not be resolved although JEI, ALI and ACI are reported loaded.", exception);
                return false;
            }
        }
    }

    /**
     * The status method is left out of this check because it is optional.
     */
    private static boolean hasResolvedRequiredMethods() {
        return methodsResolved
                && pluginClass != null
                && isRuntimeAvailableMethod != null
                && openFilteredLootMethod != null;
    }
}
