/*
 * Maps Lost Cities building IDs to a region category (region name, translation key, tier and ARGB
 * colour) read from a bundled JSON resource. The first call to findForBuildingId runs
 * ensureLoaded, which parses the resource once under a class lock and publishes an immutable map
 * through volatile fields; later calls read that map without locking. Both the JSON entries and
 * the lookup arguments pass through normalizeBuildingTypeId, so stored keys and queries share one
 * form. Region names unknown to definitionFor are skipped, and a load failure leaves the map empty
 * instead of throwing.
 */
package com.zalbera.unboxingrecords.client.compat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalbera.unboxingrecords.UnboxingRecords;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Loads a local Lost Cities-region to building-ID mapping from a bundled resource, without any
 * runtime dependency on the Lost Cities jar.
 */
public final class BuildingCategoryRegistry {
    /**
     * The leading '/' makes the path resolve from the classpath root rather than from this class's
     * package.
     */
    private static final String RESOURCE = "/data/unboxingrecords/building_categories.json";

    /**
     * Checked both outside and inside the lock; it is written after byBuildingType, so a thread
     * that reads it as true also sees the published map.
     */
    private static volatile boolean loaded;
    /**
     * Starts as an empty immutable map, so lookups return null rather than failing until a load
     * succeeds.
     */
    private static volatile Map<String, BuildingCategory> byBuildingType = Map.of();

    private BuildingCategoryRegistry() {
    }

    /**
     * Returns null for a null or blank ID or one with no entry; the first call may block while the
     * resource loads.
     */
    public static BuildingCategory findForBuildingId(String buildingId) {
        ensureLoaded();

        String normalized = normalizeBuildingTypeId(buildingId);
        return normalized == null ? null : byBuildingType.get(normalized);
    }

    /**
     * Lowercases with Locale.ROOT so results do not depend on the default locale, then drops
     * everything from the first '/', so a path 'house/2' becomes 'house'.
     */
    public static String normalizeBuildingTypeId(String buildingId) {
        if (buildingId == null || buildingId.isBlank()) {
            return null;
        }

        String value = buildingId.trim().toLowerCase(Locale.ROOT);
        ResourceLocation parsed = ResourceLocation.m_135820_(value);
        // When parsing yields null, the trimmed lowercase text is used as is.
        String path = parsed == null ? value : parsed.m_135815_();
        int slash = path.indexOf('/');
        if (slash >= 0) {
            path = path.substring(0, slash);
        }
        // Trims again because text before the slash may end in spaces, as in 'abc /x'.
        path = path.trim();
        // An input such as '/x' leaves nothing before the slash and yields null, not an empty key.
        return path.isEmpty() ? null : path;
    }

    private static void ensureLoaded() {
        if (loaded) {
            return;
        }

        synchronized (BuildingCategoryRegistry.class) {
            if (loaded) {
                return;
            }

            // Filled locally and published only at the end, so readers never see a partly built
            // map.
            Map<String, BuildingCategory> found = new LinkedHashMap<>();

            try (InputStream input = BuildingCategoryRegistry.class.getResourceAsStream(RESOURCE)) {
                // A missing resource still sets loaded, so later calls do not retry the lookup.
                if (input == null) {
                    UnboxingRecords.LOGGER.warn(
                            "Building category resource {} was not found; category glyphs are disabled.",
                            RESOURCE
                    );
                    byBuildingType = Map.of();
                    loaded = true;
                    return;
                }

                try (InputStreamReader reader = new InputStreamReader(input, StandardCharsets.UTF_8)) {
                    JsonElement parsed = JsonParser.parseReader(reader);
                    // A non-object root goes to the outer catch and is handled like a syntax
                    // error.
                    if (!parsed.isJsonObject()) {
                        throw new IllegalStateException("Expected an object at the root of " + RESOURCE);
                    }

                    JsonObject root = parsed.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                        // Region keys are trimmed and lowercased before matching; unknown names
                        // and non-object values are skipped without a warning.
                        RegionDefinition definition = definitionFor(entry.getKey());
                        if (definition == null || !entry.getValue().isJsonObject()) {
                            continue;
                        }

                        JsonObject regionObject = entry.getValue().getAsJsonObject();
                        JsonElement buildingsValue = regionObject.get("buildings");
                        if (buildingsValue == null || !buildingsValue.isJsonArray()) {
                            continue;
                        }

                        JsonArray buildings = buildingsValue.getAsJsonArray();
                        for (JsonElement buildingValue : buildings) {
                            // Numbers, nulls, arrays and objects inside the array are ignored.
                            if (!buildingValue.isJsonPrimitive() || !buildingValue.getAsJsonPrimitive().isString()) {
                                continue;
                            }

                            String buildingId = normalizeBuildingTypeId(buildingValue.getAsString());
                            if (buildingId == null) {
                                continue;
                            }

                            // Keep the first entry if a building ID appears in more than one region.
                            found.putIfAbsent(buildingId, new BuildingCategory(
                                    entry.getKey(),
                                    definition.translationKey(),
                                    definition.tier(),
                                    definition.colorArgb()
                            ));
                        }
                    }
                }
            } catch (Exception exception) {
                // Catches every exception, including JSON syntax errors and the root-type check
                // above.
                UnboxingRecords.LOGGER.error(
                        "Could not load building category resource {}; category glyphs are disabled.",
                        RESOURCE,
                        exception
                );
                // Entries parsed before the failure are dropped, so a broken file disables all
                // categories rather than leaving some.
                found.clear();
            }

            // Map.copyOf gives an immutable snapshot; the insertion order of the LinkedHashMap is
            // not kept.
            byBuildingType = Map.copyOf(found);
            loaded = true;
            UnboxingRecords.LOGGER.info(
                    "Loaded {} Lost Cities building IDs across configured DeceasedCraft regions.",
                    byBuildingType.size()
            );
        }
    }

    /**
     * Fixed table of six region names; any other name returns null and its buildings are skipped.
     * Colours are opaque ARGB with alpha 0xFF, and some are shared, e.g. highrise residential and
     * retail district both use 0xFF43C7EF.
     */
    private static RegionDefinition definitionFor(String name) {
        String key = name.trim().toLowerCase(Locale.ROOT);
        return switch (key) {
            case "suburb residential" ->
                    new RegionDefinition("region.unboxingrecords.suburb_residential", "T1", 0xFF55D96C);
            case "highrise residential" ->
                    new RegionDefinition("region.unboxingrecords.highrise_residential", "T2", 0xFF43C7EF);
            case "retail district" ->
                    new RegionDefinition("region.unboxingrecords.retail_district", "T3", 0xFF43C7EF);
            case "highrise hotel" ->
                    new RegionDefinition("region.unboxingrecords.highrise_hotel", "T3", 0xFFFFA928);
            case "highrise office" ->
                    new RegionDefinition("region.unboxingrecords.highrise_office", "T2", 0xFFFFA928);
            case "wasteland" ->
                    new RegionDefinition("region.unboxingrecords.wasteland", "T4", 0xFFFF4C55);
            default -> null;
        };
    }

    /**
     * regionName holds the JSON key exactly as written, not the trimmed lowercase form used for
     * matching.
     */
    public record BuildingCategory(
            String regionName,
            String translationKey,
            String tier,
            int colorArgb
    ) {
    }

    /**
     * Per-region constants copied into every BuildingCategory built for that region.
     */
    private record RegionDefinition(
            String translationKey,
            String tier,
            int colorArgb
    ) {
    }
}
