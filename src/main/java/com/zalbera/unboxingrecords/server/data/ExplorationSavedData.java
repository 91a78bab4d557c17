/*
 * Persists each player's exploration per chunk: the container positions they opened, the loot
 * table ids those containers used, the building found there, and when the record last changed. One
 * SavedData instance holds all of it, keyed by player UUID and then by a "dimension@x,z" string,
 * and get fetches it through the server. recordLoot and updateBuildingInfo mutate it and call
 * m_77762_ only when something actually changed. Readers receive immutable ChunkProgressSnapshot
 * records, so live ChunkProgress objects stay inside the class. load and m_7176_ map the same
 * structure from and to NBT using matching key names.
 */
package com.zalbera.unboxingrecords.server.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public final class ExplorationSavedData extends SavedData {
    private static final String DATA_NAME = "unboxingrecords_exploration_v1";
    private static final String TAG_PLAYERS = "Players";

    /**
     * The outer key is the player UUID and the inner key comes from makeChunkKey. LinkedHashMap
     * keeps insertion order, so saves and getAllProgress list chunks in the order they were first
     * recorded or loaded.
     */
    private final Map<UUID, Map<String, ChunkProgress>> byPlayer = new LinkedHashMap<>();

    /**
     * load and the no-argument constructor are passed to m_164861_ together with DATA_NAME. A
     * different DATA_NAME would point at another entry, and existing records would not be read.
     */
    public static ExplorationSavedData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                ExplorationSavedData::load,
                ExplorationSavedData::new,
                DATA_NAME
        );
    }

    /**
     * The only public method that adds records: it creates the player map and the chunk entry on
     * first use. Example: opening the same chest twice stores its position once, so the second
     * call changes nothing unless it brings a new loot table id or building value, and the
     * returned count stays the same. A null or blank loot table id is never stored.
     */
    public ChunkProgressSnapshot recordLoot(UUID playerId, String dimensionId, int chunkX, int chunkZ, long containerPos, String lootTableId, String buildingId, String buildingName) {
        Map<String, ChunkProgress> playerMap = byPlayer.computeIfAbsent(playerId, ignored -> new LinkedHashMap<>());
        String key = makeChunkKey(dimensionId, chunkX, chunkZ);
        ChunkProgress progress = playerMap.computeIfAbsent(key, ignored -> new ChunkProgress(dimensionId, chunkX, chunkZ));

        // The Set rejects duplicates, so add returns false for a container position that is
        // already recorded.
        boolean changed = progress.containerPositions.add(containerPos);
        if (lootTableId != null && !lootTableId.isBlank()) {
            changed |= progress.lootTableIds.add(lootTableId);
        }

        changed |= progress.updateBuilding(buildingId, buildingName);

        // The timestamp and m_77762_ are touched only on a real change, so reopening a known
        // container keeps the old updatedAt.
        if (changed) {
            progress.updatedAt = System.currentTimeMillis();
            m_77762_();
        }

        return progress.snapshot();
    }

    /**
     * Read-only lookup that returns null when the player or the chunk has no record, and never
     * creates entries.
     */
    public ChunkProgressSnapshot getProgress(UUID playerId, String dimensionId, int chunkX, int chunkZ) {
        Map<String, ChunkProgress> playerMap = byPlayer.get(playerId);
        if (playerMap == null) {
            return null;
        }

        ChunkProgress progress = playerMap.get(makeChunkKey(dimensionId, chunkX, chunkZ));
        return progress == null ? null : progress.snapshot();
    }

    /**
     * Changes only an existing record and returns null when there is none, as getProgress does. A
     * null or blank id or name leaves the stored value as it is.
     */
    public ChunkProgressSnapshot updateBuildingInfo(UUID playerId, String dimensionId, int chunkX, int chunkZ, String buildingId, String buildingName) {
        Map<String, ChunkProgress> playerMap = byPlayer.get(playerId);
        if (playerMap == null) {
            return null;
        }

        ChunkProgress progress = playerMap.get(makeChunkKey(dimensionId, chunkX, chunkZ));
        if (progress == null) {
            return null;
        }

        if (progress.updateBuilding(buildingId, buildingName)) {
            progress.updatedAt = System.currentTimeMillis();
            m_77762_();
        }
        return progress.snapshot();
    }

    /**
     * Returns an unmodifiable list of snapshots in insertion order, or an empty list when the
     * player has no records.
     */
    public List<ChunkProgressSnapshot> getAllProgress(UUID playerId) {
        Map<String, ChunkProgress> playerMap = byPlayer.get(playerId);
        if (playerMap == null || playerMap.isEmpty()) {
            return List.of();
        }

        List<ChunkProgressSnapshot> result = new ArrayList<>(playerMap.size());
        for (ChunkProgress progress : playerMap.values()) {
            result.add(progress.snapshot());
        }
        return List.copyOf(result);
    }

    /**
     * Rebuilds the maps from the tag layout that m_7176_ writes. Bad entries are skipped instead
     * of failing the load: a player whose UUID does not parse, a chunk with a blank dimension, and
     * any element of Containers that is not a LongTag. Keys are rebuilt from the stored fields, so
     * if two chunk entries share a key, the last one read wins.
     */
    private static ExplorationSavedData load(CompoundTag root) {
        ExplorationSavedData data = new ExplorationSavedData();
        ListTag players = root.m_128437_(TAG_PLAYERS, 10);
        for (int i = 0; i < players.size(); i++) {
            CompoundTag playerTag = players.m_128728_(i);
            UUID playerId;
            try {
                // UUID.fromString throws IllegalArgumentException on a malformed string, and
                // catching it drops only that player.
                playerId = UUID.fromString(playerTag.m_128461_("UUID"));
            } catch (IllegalArgumentException ignored) {
                continue;
            }

            Map<String, ChunkProgress> playerMap = new LinkedHashMap<>();
            ListTag chunks = playerTag.m_128437_("Chunks", 10);
            for (int j = 0; j < chunks.size(); j++) {
                CompoundTag chunkTag = chunks.m_128728_(j);
                String dimensionId = chunkTag.m_128461_("Dimension");
                if (dimensionId.isBlank()) {
                    continue;
                }

                ChunkProgress progress = new ChunkProgress(
                        dimensionId,
                        chunkTag.m_128451_("ChunkX"),
                        chunkTag.m_128451_("ChunkZ")
                );
                // Empty strings in the tag stand for null, mirroring nullToEmpty on save. A blank
                // stored value also becomes null here.
                progress.buildingId = emptyToNull(chunkTag.m_128461_("BuildingId"));
                progress.buildingName = emptyToNull(chunkTag.m_128461_("BuildingName"));
                // The value from the tag replaces the current time that the constructor set.
                progress.updatedAt = chunkTag.m_128454_("UpdatedAt");

                ListTag positions = chunkTag.m_128437_("Containers", 4);
                for (int k = 0; k < positions.size(); k++) {
                    Tag positionTag = positions.get(k);
                    if (positionTag instanceof LongTag longTag) {
                        progress.containerPositions.add(longTag.m_7046_());
                    }
                }

                ListTag tables = chunkTag.m_128437_("LootTables", 8);
                for (int k = 0; k < tables.size(); k++) {
                    progress.lootTableIds.add(tables.m_128778_(k));
                }

                playerMap.put(makeChunkKey(dimensionId, progress.chunkX, progress.chunkZ), progress);
            }

            // A player left with no valid chunks is not added, so they vanish from the data after
            // a reload.
            if (!playerMap.isEmpty()) {
                data.byPlayer.put(playerId, playerMap);
            }
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag root) {
        ListTag players = new ListTag();
        for (Map.Entry<UUID, Map<String, ChunkProgress>> playerEntry : byPlayer.entrySet()) {
            CompoundTag playerTag = new CompoundTag();
            playerTag.m_128359_("UUID", playerEntry.getKey().toString());

            ListTag chunks = new ListTag();
            for (ChunkProgress progress : playerEntry.getValue().values()) {
                CompoundTag chunkTag = new CompoundTag();
                chunkTag.m_128359_("Dimension", progress.dimensionId);
                chunkTag.m_128405_("ChunkX", progress.chunkX);
                chunkTag.m_128405_("ChunkZ", progress.chunkZ);
                chunkTag.m_128359_("BuildingId", nullToEmpty(progress.buildingId));
                chunkTag.m_128359_("BuildingName", nullToEmpty(progress.buildingName));
                chunkTag.m_128356_("UpdatedAt", progress.updatedAt);

                ListTag positions = new ListTag();
                for (long position : progress.containerPositions) {
                    positions.add(LongTag.m_128882_(position));
                }
                chunkTag.m_128365_("Containers", positions);

                ListTag tables = new ListTag();
                for (String table : progress.lootTableIds) {
                    tables.add(StringTag.m_129297_(table));
                }
                chunkTag.m_128365_("LootTables", tables);

                chunks.add(chunkTag);
            }
            playerTag.m_128365_("Chunks", chunks);
            players.add(playerTag);
        }

        root.m_128365_(TAG_PLAYERS, players);
        return root;
    }

    /**
     * Example: dimension "minecraft:overworld", x 3 and z -2 give "minecraft:overworld@3,-2". The
     * same coordinates in different dimensions therefore stay separate.
     */
    private static String makeChunkKey(String dimensionId, int chunkX, int chunkZ) {
        return dimensionId + "@" + chunkX + "," + chunkZ;
    }

    private static String emptyToNull(String value) {
        return value == null || value.isBlank() ? null : value;
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Immutable view of one chunk for callers. openedContainerCount counts distinct container
     * positions, not loot tables.
     */
    public record ChunkProgressSnapshot(
            String dimensionId,
            int chunkX,
            int chunkZ,
            String buildingId,
            String buildingName,
            int openedContainerCount,
            long updatedAt
    ) {
    }

    /**
     * Mutable per-chunk record used only inside this class. Both sets keep insertion order and
     * ignore duplicates.
     */
    private static final class ChunkProgress {
        private final String dimensionId;
        private final int chunkX;
        private final int chunkZ;
        private final Set<Long> containerPositions = new LinkedHashSet<>();
        private final Set<String> lootTableIds = new LinkedHashSet<>();
        private String buildingId;
        private String buildingName;
        /**
         * Defaults to the creation time for a new chunk, and load overwrites it.
         */
        private long updatedAt = System.currentTimeMillis();

        private ChunkProgress(String dimensionId, int chunkX, int chunkZ) {
            this.dimensionId = dimensionId;
            this.chunkX = chunkX;
            this.chunkZ = chunkZ;
        }

        /**
         * Each field is replaced only by a non-blank value that differs from the stored one, so a
         * null or blank input never erases known data. Returns true if either field changed.
         * Example: with id "a" stored and no name, a call with "a" and "Hall" sets only the name
         * and returns true.
         */
        private boolean updateBuilding(String id, String name) {
            boolean changed = false;
            if (id != null && !id.isBlank() && !id.equals(this.buildingId)) {
                this.buildingId = id;
                changed = true;
            }
            if (name != null && !name.isBlank() && !name.equals(this.buildingName)) {
                this.buildingName = name;
                changed = true;
            }
            return changed;
        }

        /**
         * Copies the scalar fields and reduces the container set to its size, so neither set is
         * exposed.
         */
        private ChunkProgressSnapshot snapshot() {
            return new ChunkProgressSnapshot(
                    this.dimensionId,
                    this.chunkX,
                    this.chunkZ,
                    this.buildingId,
                    this.buildingName,
                    this.containerPositions.size(),
                    this.updatedAt
            );
        }
    }
}
