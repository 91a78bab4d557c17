/*
 * Records that a player opened a loot container at a block position and pushes the updated chunk
 * state to that player straight away. It derives the chunk coordinates and dimension id from the
 * position and level, asks LostCitiesCompat for building info, and stores everything through
 * ExplorationSavedData.recordLoot. It then sends the returned snapshot with discovered and
 * allowAutomaticCreate both true. A null player, level or position skips everything, while a null
 * loot table id still records the position.
 */
package com.zalbera.unboxingrecords.server;

import com.zalbera.unboxingrecords.compat.lostcities.LostCitiesCompat;
import com.zalbera.unboxingrecords.network.ExplorationNetwork;
import com.zalbera.unboxingrecords.network.SyncChunkRecordPacket;
import com.zalbera.unboxingrecords.server.data.ExplorationSavedData;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class LootDiscoveryService {
    private LootDiscoveryService() {
    }

    public static void record(ServerPlayer player, ServerLevel level, BlockPos position, ResourceLocation lootTableId) {
        if (player == null || player.m_20194_() == null || level == null || position == null) {
            return;
        }

        // An arithmetic shift by 4 floors the division by 16, so negative coordinates land in the
        // right chunk: 31 gives 1, 16 gives 1, -1 gives -1 and -17 gives -2.
        int chunkX = position.m_123341_() >> 4;
        int chunkZ = position.m_123343_() >> 4;
        String dimensionId = level.m_46472_().m_135782_().toString();

        LostCitiesCompat.BuildingInfo building = LostCitiesCompat.getBuildingInfo(level, chunkX, chunkZ);
        ExplorationSavedData savedData = ExplorationSavedData.get(player.m_20194_());
        // recordLoot never returns null, so the snapshot is used directly. Its count already
        // includes this container, and it is unchanged when this position was recorded before.
        ExplorationSavedData.ChunkProgressSnapshot progress = savedData.recordLoot(
                player.m_20148_(),
                dimensionId,
                chunkX,
                chunkZ,
                position.m_121878_(),
                lootTableId == null ? null : lootTableId.toString(),
                building == null ? null : building.id(),
                building == null ? null : building.name()
        );

        ExplorationNetwork.sendToPlayer(player, new SyncChunkRecordPacket(
                progress.dimensionId(),
                progress.chunkX(),
                progress.chunkZ(),
                progress.buildingId(),
                progress.buildingName(),
                true,
                progress.openedContainerCount(),
                true
        ));
    }
}
