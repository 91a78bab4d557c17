/*
 * Turns a building ID into display text, trying three sources in order: a translation key from
 * Lost Radar's map palette, a caller-supplied fallback that does not look like an ID, then a
 * readable form of the ID itself. The palette is read by reflection only when the lostradar mod is
 * loaded and a client level exists, and it is rebuilt once per level object; lastLevel and
 * translationKeys hold that cached state. Lookups try the exact ID first and then the form with
 * its '/' suffix removed, which ensurePalette also registers for each listed building.
 */
package com.zalbera.unboxingrecords.client.compat;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModList;

/**
 * Resolves Lost Cities building IDs to localized names from Lost Radar's palette, falling back
 * to a readable form of the ID.
 */
public final class LostRadarBuildingNames {
    /**
     * matches() is used below, so the whole path must fit: an optional 'building_' prefix,
     * 'residential', then one letter, e.g. 'building_residentialb' captures 'b'.
     */
    private static final Pattern RESIDENTIAL = Pattern.compile("(?:building_)?residential([a-z])", Pattern.CASE_INSENSITIVE);

    /**
     * Compared by identity; any new level object triggers a rebuild of translationKeys.
     */
    private static volatile Level lastLevel;
    private static volatile Map<String, String> translationKeys = Map.of();

    private LostRadarBuildingNames() {
    }

    /**
     * Never returns null: the last step yields the ID text or a fixed label.
     */
    public static String resolve(String buildingId, String fallback) {
        String key = findTranslationKey(buildingId);
        if (key != null && !key.isBlank()) {
            String translated = Component.m_237115_(key).getString();
            // A result equal to the key itself is treated as untranslated, so the fallbacks are
            // tried.
            if (translated != null && !translated.isBlank() && !translated.equals(key)) {
                return translated;
            }
        }

        String direct = cleanFallback(fallback, buildingId);
        if (direct != null) {
            return direct;
        }

        return humanizeBuildingId(buildingId);
    }

    private static String findTranslationKey(String buildingId) {
        // The mod check comes before any reflection, so without lostradar the palette is never
        // touched.
        if (buildingId == null || buildingId.isBlank() || !ModList.get().isLoaded("lostradar")) {
            return null;
        }

        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            return null;
        }

        ensurePalette(level);
        // Exact match first, then the canonical form, so 'ns:house/2' with no entry of its own is
        // retried as 'ns:house'.
        String exact = translationKeys.get(buildingId);
        if (exact != null) {
            return exact;
        }

        String canonical = canonicalId(buildingId);
        return canonical == null ? null : translationKeys.get(canonical);
    }

    /**
     * lastLevel is set before the scan, so a failed scan is not repeated for the same level;
     * synchronized keeps two threads from rebuilding at once.
     */
    private static synchronized void ensurePalette(Level level) {
        if (lastLevel == level) {
            return;
        }

        lastLevel = level;
        Map<String, String> found = new LinkedHashMap<>();

        if (ModList.get().isLoaded("lostradar")) {
            try {
                Class<?> paletteClass = Class.forName("mcjty.lostradar.data.MapPalette");
                // Invoked with a null receiver as a static method taking the level.
                Object palette = paletteClass.getMethod("getDefaultPalette", Level.class).invoke(null, level);
                if (palette != null) {
                    Object entriesObject = paletteClass.getMethod("palette").invoke(palette);
                    // Any non-iterable result leaves the map empty.
                    if (entriesObject instanceof Iterable<?> entries) {
                        for (Object entry : entries) {
                            if (entry == null) {
                                continue;
                            }

                            Method buildingsAccessor = entry.getClass().getMethod("buildings");
                            Method keyAccessor = entry.getClass().getMethod("translatableKey");
                            Object buildingsObject = buildingsAccessor.invoke(entry);
                            Object keyObject = keyAccessor.invoke(entry);
                            // An entry counts only if it has a Set of buildings and a non-blank
                            // String key.
                            if (!(buildingsObject instanceof Set<?> buildings) || !(keyObject instanceof String translationKey) || translationKey.isBlank()) {
                                continue;
                            }

                            for (Object value : buildings) {
                                if (value instanceof ResourceLocation id) {
                                    // Keep the first palette entry that lists a building.
                                    found.putIfAbsent(id.toString(), translationKey);

                                    // Also register the ID with any '/' suffix stripped from its path.
                                    String canonical = canonicalId(id.toString());
                                    if (canonical != null) {
                                        found.putIfAbsent(canonical, translationKey);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
                // Palette lookup failed; the map stays empty for this level.
            }
        }

        // Published whether or not the scan finished, replacing the previous level's map.
        translationKeys = Map.copyOf(found);
    }

    /**
     * Returns null when parsing fails; otherwise it rebuilds a ResourceLocation from the parsed
     * value with its path cut at the first '/', so 'house/2' becomes 'house'.
     */
    private static String canonicalId(String value) {
        if (value == null || value.isBlank()) {
            return null;
        }

        ResourceLocation parsed = ResourceLocation.m_135820_(value);
        if (parsed == null) {
            return null;
        }

        String path = parsed.m_135815_();
        int slash = path.indexOf('/');
        if (slash >= 0) {
            path = path.substring(0, slash);
        }
        return new ResourceLocation(parsed.m_135827_(), path).toString();
    }

    private static String cleanFallback(String fallback, String buildingId) {
        if (fallback == null || fallback.isBlank()) {
            return null;
        }

        String value = fallback.trim();
        // Values equal to the ID or containing ':' or '/' look like raw IDs and are rejected;
        // 'Library' passes, 'lostcities:library' does not.
        return value.equals(buildingId) || value.contains(":") || value.contains("/") ? null : value;
    }

    /**
     * Example: 'building_old_town-hall' loses its prefix, becomes 'old town hall', then 'Old town
     * hall'.
     */
    private static String humanizeBuildingId(String buildingId) {
        String canonical = canonicalId(buildingId);
        if (canonical == null) {
            return fallbackText(buildingId);
        }

        // With no ':' indexOf gives -1, so the whole string is kept.
        String path = canonical.substring(canonical.indexOf(':') + 1);
        Matcher residential = RESIDENTIAL.matcher(path);
        if (residential.matches()) {
            // A fixed label followed by the captured letter in upper case.
            return "郊区住宅" + residential.group(1).toUpperCase(Locale.ROOT);
        }

        if (path.startsWith("building_")) {
            path = path.substring("building_".length());
        }
        path = path.replace('_', ' ').replace('-', ' ').trim();
        if (path.isBlank()) {
            return fallbackText(buildingId);
        }
        return path.substring(0, 1).toUpperCase(Locale.ROOT) + path.substring(1);
    }

    /**
     * A fixed label replaces a null or blank ID.
     */
    private static String fallbackText(String value) {
        return value == null || value.isBlank() ? "未知建筑" : value;
    }
}
