/*
 * Keeps the chunk markers of the current world in memory and mirrors every change to a JSON file
 * under the config directory. Every public method first calls ensureLoaded, which derives a key
 * for the current world or server. It reloads state whenever that key changes and clears state
 * when there is no key. Each change replaces the entry in MARKERS, rebuilds the per-dimension
 * visible cache and rewrites the whole file, in that order. Callers only ever get copies, so
 * changes reach the store only through createIfAbsent, save, applyServerInfo or delete.
 */
package com.zalbera.unboxingrecords.client.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.zalbera.unboxingrecords.UnboxingRecords;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.fml.loading.FMLPaths;

/** Client-side, per-world persistence of chunk markers. */
public final class MarkerStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * Markers keyed by makeKey, in insertion order; putting a record under an existing key
     * replaces the old one.
     */
    private static final Map<String, MarkerRecord> MARKERS = new LinkedHashMap<>();
    /**
     * Derived from MARKERS by rebuildVisibleCache after each change; holds unmodifiable, sorted
     * lists of copies per dimension id.
     */
    private static final Map<String, List<MarkerRecord>> VISIBLE_CACHE = new HashMap<>();
    /**
     * Keys of discovered markers the user deleted; applyServerInfo does not recreate these unless
     * allowAutomaticCreate is set, and the set is saved along with the markers.
     */
    private static final Set<String> SUPPRESSED_AUTOMATIC = new LinkedHashSet<>();
    /**
     * loadedWorldKey, loadedFile and loaded describe what MARKERS currently holds; saveToDisk
     * writes nothing while loaded is false.
     */
    private static String loadedWorldKey;
    private static Path loadedFile;
    private static boolean loaded;
    /**
     * Random for each run of the game, so a session: key differs on every start and points to a
     * new file.
     */
    private static final String FALLBACK_SESSION_ID = UUID.randomUUID().toString();

    private MarkerStore() {}

    /** Returns the cached, read-only list of non-hidden markers for one dimension. */
    public static List<MarkerRecord> getVisibleMarkers(String dimensionId) {
        ensureLoaded();
        // Returns the shared cached list without copying; the list is unmodifiable and holds
        // copies, so callers cannot change stored markers through it.
        return loaded && dimensionId != null ? VISIBLE_CACHE.getOrDefault(dimensionId, List.of()) : List.of();
    }

    /** Returns copies of markers that have neither a building id nor a building name yet. */
    public static List<MarkerRecord> getMarkersWithoutBuildingInfo() {
        ensureLoaded();
        if (!loaded) return List.of();
        List<MarkerRecord> result = new ArrayList<>();
        for (MarkerRecord record : MARKERS.values()) {
            // Both fields must be null or blank; a marker with either one set is skipped.
            if ((record.buildingId == null || record.buildingId.isBlank()) &&
                    (record.buildingName == null || record.buildingName.isBlank())) {
                result.add(record.copy());
            }
        }
        return result;
    }

    /** Returns a copy of the marker, whether or not it is hidden. */
    public static MarkerRecord find(String dimensionId, int chunkX, int chunkZ) {
        ensureLoaded();
        // Looks up by key only, so hidden markers are returned too.
        MarkerRecord record = loaded && dimensionId != null ? MARKERS.get(makeKey(dimensionId, chunkX, chunkZ)) : null;
        return record == null ? null : record.copy();
    }

    /** Creates and immediately persists a marker. If one already exists, it is returned unchanged. */
    public static MarkerRecord createIfAbsent(String dimensionId, int chunkX, int chunkZ) {
        ensureLoaded();
        if (!loaded || dimensionId == null || dimensionId.isBlank()) return null;
        String key = makeKey(dimensionId, chunkX, chunkZ);
        MarkerRecord existing = MARKERS.get(key);
        if (existing != null) {
            return existing.copy();
        }
        // Creating a marker by hand lifts any earlier suppression of this chunk.
        SUPPRESSED_AUTOMATIC.remove(key);
        MarkerRecord created = new MarkerRecord(dimensionId, chunkX, chunkZ);
        MARKERS.put(key, created);
        rebuildVisibleCache();
        saveToDisk();
        return created.copy();
    }

    /** Saves a marker, preserving building info, container count and discovery from the stored marker. */
    public static void save(MarkerRecord record) {
        ensureLoaded();
        if (!loaded || record == null || record.dimension == null || record.dimension.isBlank()) return;
        // Works on a normalized copy, so the caller's object is never stored.
        MarkerRecord normalized = record.copy();
        normalized.normalize();
        normalized.updatedAt = System.currentTimeMillis();
        // A blank name is replaced with the coordinate default; for example, clearing the name of
        // chunk 4,2 stores the generated name again.
        if (normalized.name.isBlank()) {
            normalized.name = MarkerRecord.defaultName(normalized.chunkX, normalized.chunkZ);
        }

        // Merges with the stored marker: blank building fields keep the stored values, and the
        // count keeps the larger value, so saving 3 over a stored 5 keeps 5. A discovered marker
        // never returns to TARGET through save.
        MarkerRecord previous = MARKERS.get(normalized.key());
        if (previous != null) {
            if (normalized.buildingId.isBlank()) normalized.buildingId = previous.buildingId;
            if (normalized.buildingName.isBlank()) normalized.buildingName = previous.buildingName;
            normalized.openedContainerCount = Math.max(normalized.openedContainerCount, previous.openedContainerCount);
            if (previous.isDiscovered()) normalized.status = MarkerRecord.STATUS_DISCOVERED;
        }
        // Keyed by the record's own dimension and chunk, so a record saved with changed
        // coordinates is added as a new entry and the old one stays.
        MARKERS.put(normalized.key(), normalized);
        rebuildVisibleCache();
        saveToDisk();
    }

    /**
     * Applies building and discovery info from the server. A missing marker is
     * created only for a discovered chunk, and not for a suppressed one unless
     * {@code allowAutomaticCreate} is set.
     */
    public static void applyServerInfo(String dimensionId, int chunkX, int chunkZ,
                                       String buildingId, String buildingName, boolean discovered,
                                       int openedContainerCount, boolean allowAutomaticCreate) {
        ensureLoaded();
        if (!loaded || dimensionId == null || dimensionId.isBlank()) return;
        String key = makeKey(dimensionId, chunkX, chunkZ);
        MarkerRecord record = MARKERS.get(key);
        if (record == null) {
            // With no stored marker, undiscovered chunks are ignored, and suppressed chunks are
            // ignored unless allowAutomaticCreate is set. For example, discovered=true with a
            // suppressed key and allowAutomaticCreate=false returns here.
            if (!discovered || (SUPPRESSED_AUTOMATIC.contains(key) && !allowAutomaticCreate)) {
                return;
            }
            // An explicit creation clears the suppression, so later automatic updates apply again.
            if (allowAutomaticCreate) {
                SUPPRESSED_AUTOMATIC.remove(key);
            }
            record = new MarkerRecord(dimensionId, chunkX, chunkZ);
        } else {
            // An existing marker is edited on a copy and then put back, so map entries are
            // replaced rather than changed in place.
            record = record.copy();
        }
        // Blank values from the server never overwrite known building info.
        if (buildingId != null && !buildingId.isBlank()) record.buildingId = buildingId;
        if (buildingName != null && !buildingName.isBlank()) record.buildingName = buildingName;
        // Discovery only moves the status forward and the count only grows; a false discovered
        // flag changes neither.
        if (discovered) {
            record.status = MarkerRecord.STATUS_DISCOVERED;
            record.openedContainerCount = Math.max(record.openedContainerCount, openedContainerCount);
        }
        record.updatedAt = System.currentTimeMillis();
        MARKERS.put(record.key(), record);
        rebuildVisibleCache();
        saveToDisk();
    }

    /** Deletes a marker and remembers a discovered one so it is not recreated automatically. */
    public static void delete(String dimensionId, int chunkX, int chunkZ) {
        ensureLoaded();
        if (!loaded || dimensionId == null) return;
        String key = makeKey(dimensionId, chunkX, chunkZ);
        MarkerRecord removed = MARKERS.remove(key);
        if (removed != null) {
            // Only discovered markers are suppressed, because applyServerInfo creates markers only
            // for discovered chunks.
            if (removed.isDiscovered()) SUPPRESSED_AUTOMATIC.add(key);
            rebuildVisibleCache();
            saveToDisk();
        }
    }

    /**
     * Runs on every public call. With no world key it unloads everything; with an unchanged key it
     * returns at once; with a new key it clears state and reads that world's file.
     */
    private static void ensureLoaded() {
        Minecraft minecraft = Minecraft.m_91087_();
        String worldKey = resolveWorldKey(minecraft);
        if (worldKey == null) {
            if (loaded) {
                MARKERS.clear();
                VISIBLE_CACHE.clear();
                SUPPRESSED_AUTOMATIC.clear();
                loadedWorldKey = null;
                loadedFile = null;
                loaded = false;
            }
            return;
        }
        if (loaded && worldKey.equals(loadedWorldKey)) {
            return;
        }

        MARKERS.clear();
        VISIBLE_CACHE.clear();
        SUPPRESSED_AUTOMATIC.clear();
        loadedWorldKey = worldKey;
        loadedFile = resolveFile(worldKey);
        // Set before reading, so a missing or unreadable file still leaves an empty loaded store,
        // and later changes are saved to this file.
        loaded = true;
        if (!Files.isRegularFile(loadedFile)) {
            return;
        }

        try (Reader reader = Files.newBufferedReader(loadedFile, StandardCharsets.UTF_8)) {
            MarkerFile file = GSON.fromJson(reader, MarkerFile.class);
            if (file == null) return;
            // A file that names a different world key is not used and the store stays empty; a
            // file with no key is accepted.
            if (file.worldKey != null && !file.worldKey.equals(worldKey)) {
                UnboxingRecords.LOGGER.warn("Marker file world key did not match; ignoring {}", loadedFile);
                return;
            }
            if (file.suppressedAutomatic != null) SUPPRESSED_AUTOMATIC.addAll(file.suppressedAutomatic);
            if (file.markers == null) {
                rebuildVisibleCache();
                return;
            }
            // Null entries are skipped; when entries share a key, the later one stays in the map.
            for (MarkerRecord record : file.markers) {
                if (record == null) continue;
                record.normalize();
                MARKERS.put(record.key(), record.copy());
            }
            rebuildVisibleCache();
            UnboxingRecords.LOGGER.info("Loaded {} chunk marker(s) from {}", MARKERS.size(), loadedFile);
        } catch (IOException | JsonParseException | IllegalStateException exception) {
            UnboxingRecords.LOGGER.error("Could not load manual chunk markers from {}", loadedFile, exception);
        }
    }

    /**
     * Groups non-hidden copies by dimension and sorts each group by chunkX, then chunkZ; for
     * example, (1,5), (0,9), (1,2) becomes (0,9), (1,2), (1,5). A dimension with no visible
     * markers gets no entry, so getVisibleMarkers returns an empty list for it.
     */
    private static void rebuildVisibleCache() {
        VISIBLE_CACHE.clear();
        Map<String, List<MarkerRecord>> mutableByDimension = new HashMap<>();
        for (MarkerRecord record : MARKERS.values()) {
            if (!record.hidden) {
                mutableByDimension.computeIfAbsent(record.dimension, ignored -> new ArrayList<>()).add(record.copy());
            }
        }
        Comparator<MarkerRecord> order = Comparator.<MarkerRecord>comparingInt(r -> r.chunkX).thenComparingInt(r -> r.chunkZ);
        for (Map.Entry<String, List<MarkerRecord>> entry : mutableByDimension.entrySet()) {
            entry.getValue().sort(order);
            VISIBLE_CACHE.put(entry.getKey(), List.copyOf(entry.getValue()));
        }
    }

    /**
     * Rewrites the whole file from memory on every change; newBufferedWriter truncates the
     * existing file before writing.
     */
    private static void saveToDisk() {
        if (!loaded || loadedFile == null || loadedWorldKey == null) return;
        try {
            Files.createDirectories(loadedFile.getParent());
            MarkerFile file = new MarkerFile();
            // Written as version 2; ensureLoaded never reads this field.
            file.version = 2;
            file.worldKey = loadedWorldKey;
            file.markers = new ArrayList<>();
            file.suppressedAutomatic = new ArrayList<>(SUPPRESSED_AUTOMATIC);
            for (MarkerRecord record : MARKERS.values()) {
                file.markers.add(record.copy());
            }
            // Sorted by dimension, then chunkX, then chunkZ, so the order in the file does not
            // depend on insertion order.
            file.markers.sort(Comparator.comparing((MarkerRecord r) -> r.dimension)
                    .thenComparingInt(r -> r.chunkX).thenComparingInt(r -> r.chunkZ));
            try (Writer writer = Files.newBufferedWriter(loadedFile, StandardCharsets.UTF_8)) {
                GSON.toJson(file, writer);
            }
        } catch (IOException exception) {
            UnboxingRecords.LOGGER.error("Could not save manual chunk markers to {}", loadedFile, exception);
        }
    }

    /**
     * Tries the integrated server's save path first, then the non-blank string field of the server
     * data, then a session key built from the fallback id and the f_91073_ id. Null means no
     * world, which makes ensureLoaded unload the store.
     */
    private static String resolveWorldKey(Minecraft minecraft) {
        if (minecraft == null) return null;
        MinecraftServer integratedServer = minecraft.m_91092_();
        if (integratedServer != null) {
            try {
                // The path is made absolute and normalized, so the same save folder always gives
                // the same key.
                Path worldPath = integratedServer.m_129843_(LevelResource.f_78182_).toAbsolutePath().normalize();
                return "singleplayer:" + worldPath;
            } catch (RuntimeException exception) {
                // If the path cannot be resolved, the server-data and session keys are tried next.
                UnboxingRecords.LOGGER.debug("Could not resolve integrated-server save path", exception);
            }
        }
        ServerData serverData = minecraft.m_91089_();
        if (serverData != null && serverData.f_105363_ != null && !serverData.f_105363_.isBlank()) {
            // The value is trimmed and lower-cased, so case and surrounding spaces in that field
            // do not change the key.
            return "multiplayer:" + serverData.f_105363_.trim().toLowerCase(Locale.ROOT);
        }
        if (minecraft.f_91073_ != null) {
            return "session:" + FALLBACK_SESSION_ID + "|" + minecraft.f_91073_.m_46472_().m_135782_();
        }
        return null;
    }

    private static Path resolveFile(String worldKey) {
        return FMLPaths.CONFIGDIR.get().resolve("unboxingrecords")
                .resolve("markers-" + shortHash(worldKey) + ".json");
    }

    /**
     * Hex of the first 8 SHA-256 bytes, giving 16 characters; the & 0xFF mask makes byte -1 print
     * as "ff" instead of a sign-extended value.
     */
    private static String shortHash(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder result = new StringBuilder(16);
            for (int i = 0; i < 8; i++) {
                result.append(String.format(Locale.ROOT, "%02x", digest[i] & 0xFF));
            }
            return result.toString();
        } catch (NoSuchAlgorithmException impossible) {
            throw new IllegalStateException("SHA-256 is not available", impossible);
        }
    }

    private static String makeKey(String dimensionId, int chunkX, int chunkZ) {
        return dimensionId + "@" + chunkX + "," + chunkZ;
    }

    /**
     * JSON layout read by ensureLoaded and written by saveToDisk; ensureLoaded checks the file and
     * each list for null before using them.
     */
    private static final class MarkerFile {
        private int version = 1;
        private String worldKey;
        private List<MarkerRecord> markers = new ArrayList<>();
        private List<String> suppressedAutomatic = new ArrayList<>();
    }
}
