/*
 * Reads Xaero World Map's cursor position, hovered element and right-click menu from private
 * GuiMap fields through reflection. The fields are resolved once at class initialization; one that
 * cannot be found becomes null, and the method that needs it returns false or empty instead of
 * throwing. Read failures are logged through warnOnce, which shares one flag across every method.
 * MouseBlock carries the cursor's block coordinates and dimension and converts them to chunk
 * coordinates.
 */
package com.zalbera.unboxingrecords.client.compat;

import com.zalbera.unboxingrecords.UnboxingRecords;
import com.zalbera.unboxingrecords.client.render.ChunkMarkerRenderer;

import java.lang.reflect.Field;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import xaero.map.element.HoveredMapElementHolder;
import xaero.map.gui.GuiMap;

/**
 * Reads Xaero World Map's cursor, hover and menu state through reflection on {@link GuiMap}
 * fields. Returns empty or negative results when those fields are unavailable.
 */
public final class XaeroMapMouseAccess {
    /**
     * Resolved during class initialization; null means the field was missing or could not be made
     * accessible.
     */
    private static final Field MOUSE_BLOCK_X = findField("mouseBlockPosX");
    private static final Field MOUSE_BLOCK_Z = findField("mouseBlockPosZ");
    private static final Field MOUSE_BLOCK_DIMENSION = findField("mouseBlockDim");
    private static final Field HOVERED_NATIVE_ELEMENT = findField("viewed");
    private static final Field RIGHT_CLICK_MENU = findField("rightClickMenu");

    /**
     * Shared by every reader, so only the first problem of any kind is logged.
     */
    private static boolean warningLogged;

    private XaeroMapMouseAccess() {
    }

    /**
     * True whenever the menu field holds any non-null value.
     */
    public static boolean hasNativeMenuOpen(GuiMap map) {
        if (map == null || RIGHT_CLICK_MENU == null) {
            return false;
        }

        try {
            return RIGHT_CLICK_MENU.get(map) != null;
        } catch (IllegalAccessException | IllegalArgumentException exception) {
            warnOnce("Could not inspect Xaero's right-click menu state.", exception);
            return false;
        }
    }

    public static boolean hasNativeElementHovered(GuiMap map) {
        if (map == null || HOVERED_NATIVE_ELEMENT == null) {
            return false;
        }

        try {
            Object hovered = HOVERED_NATIVE_ELEMENT.get(map);
            if (hovered == null) {
                return false;
            }

            // Elements drawn by our own ChunkMarkerRenderer do not count as native.
            if (!(hovered instanceof HoveredMapElementHolder<?, ?> holder)) {
                // Any value that is not a holder counts as a native hover.
                return true;
            }
            // A holder whose renderer is ChunkMarkerRenderer gives false; any other renderer gives
            // true.
            return !(holder.getRenderer() instanceof ChunkMarkerRenderer);
        } catch (IllegalAccessException | IllegalArgumentException exception) {
            warnOnce("Could not inspect Xaero's current hovered element.", exception);
            return false;
        }
    }

    public static Optional<MouseBlock> getMouseBlock(GuiMap map) {
        if (map == null
                || MOUSE_BLOCK_X == null
                || MOUSE_BLOCK_Z == null
                || MOUSE_BLOCK_DIMENSION == null) {
            // There is no exception to attach here, since the fields were never resolved.
            warnOnce("Could not access Xaero World Map 1.47.0 cursor-coordinate fields.", null);
            return Optional.empty();
        }

        try {
            int x = MOUSE_BLOCK_X.getInt(map);
            int z = MOUSE_BLOCK_Z.getInt(map);
            Object dimensionValue = MOUSE_BLOCK_DIMENSION.get(map);
            // A null or non-ResourceKey value gives an empty result without a warning.
            if (!(dimensionValue instanceof ResourceKey<?> rawDimension)) {
                return Optional.empty();
            }

            // The cast is unchecked; the key's type parameter is not verified at runtime.
            @SuppressWarnings("unchecked")
            ResourceKey<Level> dimension = (ResourceKey<Level>) rawDimension;
            return Optional.of(new MouseBlock(x, z, dimension));
        } catch (IllegalAccessException | IllegalArgumentException exception) {
            warnOnce("Failed to read Xaero's current map cursor position.", exception);
            return Optional.empty();
        }
    }

    /**
     * Looks only at fields declared directly on GuiMap, not on its superclasses.
     */
    private static Field findField(String name) {
        try {
            Field field = GuiMap.class.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException | SecurityException exception) {
            return null;
        }
    }

    /**
     * After the first call, later messages are dropped even when they differ.
     */
    private static void warnOnce(String message, Throwable throwable) {
        if (warningLogged) {
            return;
        }

        warningLogged = true;
        if (throwable == null) {
            UnboxingRecords.LOGGER.warn(message);
        } else {
            UnboxingRecords.LOGGER.warn(message, throwable);
        }
    }

    public record MouseBlock(int blockX, int blockZ, ResourceKey<Level> dimension) {
        public int chunkX() {
            // floorDiv rounds toward negative infinity, so block -1 maps to chunk -1 where '/'
            // would give 0, and block 31 maps to chunk 1.
            return Math.floorDiv(blockX, 16);
        }

        public int chunkZ() {
            return Math.floorDiv(blockZ, 16);
        }
    }
}
