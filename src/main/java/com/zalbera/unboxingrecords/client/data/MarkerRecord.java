/*
 * Holds one chunk marker as public fields that Gson fills on load, plus helpers that map free-form
 * strings to a fixed set of values. normalize() is the cleanup step: it replaces null strings,
 * clamps the count, fixes timestamps and maps each mode string to one of the constants. copy()
 * runs it, so every copy is already clean. displayName() picks the label shown for the marker from
 * its custom name, its building info or its chunk coordinates.
 */
package com.zalbera.unboxingrecords.client.data;

import com.zalbera.unboxingrecords.client.compat.LostRadarBuildingNames;

import java.util.Locale;

/** A user-owned chunk marker. The fields are intentionally public for Gson serialization. */
public final class MarkerRecord {
    /**
     * Status values; normalizeStatus maps anything other than DISCOVERED to TARGET.
     */
    public static final String STATUS_TARGET = "TARGET";
    public static final String STATUS_DISCOVERED = "DISCOVERED";

    /**
     * Color modes; normalizeColorMode falls back to AUTO for unknown text.
     */
    public static final String COLOR_AUTO = "AUTO";
    public static final String COLOR_GREEN = "GREEN";
    public static final String COLOR_WHITE = "WHITE";
    public static final String COLOR_GOLD = "GOLD";

    /**
     * Style modes; normalizeStyleMode falls back to CROSS for unknown text.
     */
    public static final String STYLE_CROSS = "CROSS";
    public static final String STYLE_CORNERS = "CORNERS";
    public static final String STYLE_DIAMOND = "DIAMOND";

    public String dimension = "minecraft:overworld";
    public int chunkX;
    public int chunkZ;
    public String name = "";
    public String note = "";
    public String buildingId = "";
    public String buildingName = "";
    public int openedContainerCount;
    public String status = STATUS_TARGET;
    public String colorMode = COLOR_AUTO;
    public String styleMode = STYLE_CROSS;
    public boolean hidden;
    public long createdAt = System.currentTimeMillis();
    /**
     * Set from createdAt because field initializers run in order, so a new record starts with
     * equal timestamps.
     */
    public long updatedAt = createdAt;

    public MarkerRecord() {
    }

    public MarkerRecord(String dimension, int chunkX, int chunkZ) {
        this.dimension = dimension;
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
        // Gives the coordinate-based name, which hasCustomName treats as not custom.
        this.name = defaultName(chunkX, chunkZ);
    }

    /**
     * The copy is also normalized, so it never carries null strings or unknown mode values.
     */
    public MarkerRecord copy() {
        MarkerRecord copy = new MarkerRecord();
        copy.dimension = dimension;
        copy.chunkX = chunkX;
        copy.chunkZ = chunkZ;
        copy.name = name;
        copy.note = note;
        copy.buildingId = buildingId;
        copy.buildingName = buildingName;
        copy.openedContainerCount = openedContainerCount;
        copy.status = status;
        copy.colorMode = colorMode;
        copy.styleMode = styleMode;
        copy.hidden = hidden;
        copy.createdAt = createdAt;
        copy.updatedAt = updatedAt;
        copy.normalize();
        return copy;
    }

    /**
     * Uses the same format as MarkerStore.makeKey; for example, dimension minecraft:overworld at
     * chunk 3,-7 gives "minecraft:overworld@3,-7".
     */
    public String key() { return dimension + "@" + chunkX + "," + chunkZ; }
    public boolean isDiscovered() { return STATUS_DISCOVERED.equals(normalizeStatus(status)); }
    /**
     * A name equal to the generated default counts as not custom, so a record that still has its
     * coordinate name falls through to building info in displayName.
     */
    public boolean hasCustomName() { return name != null && !name.isBlank() && !name.equals(defaultName(chunkX, chunkZ)); }

    /**
     * Tries a custom name first, then the resolved name when a building id is set, then the
     * building name passed through the resolver, then the coordinate default.
     */
    public String displayName() {
        if (hasCustomName()) {
            return name;
        }
        if (buildingId != null && !buildingId.isBlank()) {
            String resolved = LostRadarBuildingNames.resolve(buildingId, buildingName);
            if (resolved != null && !resolved.isBlank()) {
                return resolved;
            }
        }
        if (buildingName != null && !buildingName.isBlank()) {
            return LostRadarBuildingNames.resolve(buildingId, buildingName);
        }
        return defaultName(chunkX, chunkZ);
    }

    public void normalize() {
        if (dimension == null || dimension.isBlank()) {
            dimension = "minecraft:overworld";
        }
        dimension = dimension.trim();
        if (name == null) name = "";
        if (note == null) note = "";
        if (buildingId == null) buildingId = "";
        if (buildingName == null) buildingName = "";
        // Negative counts become 0.
        openedContainerCount = Math.max(0, openedContainerCount);
        status = normalizeStatus(status);
        colorMode = normalizeColorMode(colorMode);
        styleMode = normalizeStyleMode(styleMode);
        // Zero or negative timestamps get the current time, and updatedAt then follows createdAt.
        if (createdAt <= 0L) createdAt = System.currentTimeMillis();
        if (updatedAt <= 0L) updatedAt = createdAt;
    }

    /**
     * Builds a fixed prefix followed by the coordinates; for example, chunk (3, -7) gives a name
     * ending in "3, -7".
     */
    public static String defaultName(int chunkX, int chunkZ) { return "目标区块 " + chunkX + ", " + chunkZ; }

    /**
     * The value is trimmed and upper-cased in the root locale, so " discovered " becomes
     * DISCOVERED; any other text, or null, becomes TARGET.
     */
    public static String normalizeStatus(String value) {
        if (value == null) return STATUS_TARGET;
        return STATUS_DISCOVERED.equals(value.trim().toUpperCase(Locale.ROOT)) ? STATUS_DISCOVERED : STATUS_TARGET;
    }

    public static String normalizeColorMode(String value) {
        if (value == null) return COLOR_AUTO;
        // Uses the same trim and upper-case matching as normalizeStatus; for example, "gold"
        // becomes GOLD and "red" becomes AUTO.
        return switch (value.trim().toUpperCase(Locale.ROOT)) {
            case COLOR_GREEN -> COLOR_GREEN;
            case COLOR_WHITE -> COLOR_WHITE;
            case COLOR_GOLD -> COLOR_GOLD;
            default -> COLOR_AUTO;
        };
    }

    public static String normalizeStyleMode(String value) {
        if (value == null) return STYLE_CROSS;
        // For example, "diamond" becomes DIAMOND; unknown text or null becomes CROSS.
        return switch (value.trim().toUpperCase(Locale.ROOT)) {
            case STYLE_CORNERS -> STYLE_CORNERS;
            case STYLE_DIAMOND -> STYLE_DIAMOND;
            default -> STYLE_CROSS;
        };
    }
}
