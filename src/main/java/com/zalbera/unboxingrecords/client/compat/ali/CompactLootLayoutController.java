package com.zalbera.unboxingrecords.client.compat.ali;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;

/**
 * Compact layout for the ALI chest-loot recipes opened by UnboxingRecordsJeiPlugin. The plugin arms a
 * session with the loot-table paths it shows; ACI list widgets built while ALI lays out one of those
 * recipes are marked, and marked widgets flow horizontally. Only Object and reflection are used, so
 * this class never links against JEI, ALI or ACI.
 */
public final class CompactLootLayoutController {
    private static final String WIDGET_DIRECTION_CLASS = "com.yanny.aci.api.WidgetDirection";
    private static final String HORIZONTAL = "HORIZONTAL";

    private static Set<String> armedPaths = Set.of();
    /**
     * Reset by every enter, so a layout that threw before its exit cannot leave the next one marking.
     */
    private static boolean buildingArmedLayout;
    /**
     * Weak keys, so closed recipe screens free their widgets. ACI widgets keep Object's identity
     * equals.
     */
    private static final Set<Object> COMPACT_WIDGETS = Collections.newSetFromMap(new WeakHashMap<>());

    private CompactLootLayoutController() {
    }

    public static void clearSession() {
        armedPaths = Set.of();
        buildingArmedLayout = false;
        COMPACT_WIDGETS.clear();
    }

    /**
     * The paths are raw ResourceLocation paths of the recipes' loot tables, as read by
     * lootTablePath below.
     */
    public static void activateForFilteredRecipes(List<String> recipePaths) {
        armedPaths = Set.copyOf(recipePaths);
    }

    public static void enterRecipeLayoutBuild(Object recipeHolder) {
        // The holder is read only while a session is armed.
        String path = armedPaths.isEmpty() ? null : lootTablePath(recipeHolder);
        buildingArmedLayout = path != null && armedPaths.contains(path);
    }

    public static void exitRecipeLayoutBuild() {
        buildingArmedLayout = false;
    }

    public static void markConstructedWidget(Object widget) {
        if (buildingArmedLayout) {
            COMPACT_WIDGETS.add(widget);
        }
    }

    public static boolean isCompactWidget(Object widget) {
        return COMPACT_WIDGETS.contains(widget);
    }

    /**
     * ACI's HORIZONTAL WidgetDirection from the widget's own class loader, or null when it cannot be
     * found.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object horizontalDirection(Object widget) {
        try {
            Class type = Class.forName(WIDGET_DIRECTION_CLASS, false, widget.getClass().getClassLoader());
            return Enum.valueOf(type, HORIZONTAL);
        } catch (ClassNotFoundException | LinkageError | RuntimeException exception) {
            // Missing class, not an enum or no such constant: the original getDirection runs.
            return null;
        }
    }

    /**
     * Follows the same type().id() path as UnboxingRecordsJeiPlugin, so both derive the same IDs.
     * Null when the holder has no readable id.
     */
    private static String lootTablePath(Object recipeHolder) {
        try {
            Object type = invokeNoArgs(recipeHolder, "type");
            Object id = invokeNoArgs(type, "id");
            ResourceLocation location = id instanceof ResourceLocation resourceLocation ? resourceLocation
                    : id instanceof String idString ? ResourceLocation.m_135820_(idString) : null;
            return location == null ? null : location.m_135815_();
        } catch (ReflectiveOperationException | RuntimeException exception) {
            return null;
        }
    }

    /** Also serves UnboxingRecordsJeiPlugin, since this class never links against JEI. */
    static Object invokeNoArgs(Object instance, String methodName) throws ReflectiveOperationException {
        if (instance == null) {
            return null;
        }

        Method method = instance.getClass().getMethod(methodName);
        return method.invoke(instance);
    }
}
