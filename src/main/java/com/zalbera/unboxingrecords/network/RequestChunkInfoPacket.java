/*
 * Carries a client's query about one chunk to the server and answers it with a
 * SyncChunkRecordPacket for the same dimension and chunk. On the server thread, the handler
 * resolves the dimension id to a level the server holds, looks up building info through
 * LostCitiesCompat, and reads the player's stored progress. When the chunk is already recorded and
 * a building is found, the stored building fields are refreshed first. The reply marks the chunk
 * discovered only when progress exists, and it always sets allowAutomaticCreate to false. A
 * missing sender, an unparsable id or an unknown level ends the work with no reply.
 */
package com.zalbera.unboxingrecords.network;

import com.zalbera.unboxingrecords.compat.lostcities.LostCitiesCompat;
import com.zalbera.unboxingrecords.server.data.ExplorationSavedData;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;

public final class RequestChunkInfoPacket {
    private final String dimensionId;
    private final int chunkX;
    private final int chunkZ;

    public RequestChunkInfoPacket(String dimensionId, int chunkX, int chunkZ) {
        // A null id is stored as an empty string, so encode always has a string to write.
        this.dimensionId = dimensionId == null ? "" : dimensionId;
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
    }

    /**
     * Fields are written in exactly the order decode reads them: the dimension id with the
     * argument 256, then chunkX, then chunkZ. Changing one side without the other misreads the
     * message.
     */
    public static void encode(RequestChunkInfoPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130072_(packet.dimensionId, 256);
        buffer.m_130130_(packet.chunkX);
        buffer.m_130130_(packet.chunkZ);
    }

    public static RequestChunkInfoPacket decode(FriendlyByteBuf buffer) {
        return new RequestChunkInfoPacket(
                buffer.m_130136_(256),
                buffer.m_130242_(),
                buffer.m_130242_()
        );
    }

    public static void handle(RequestChunkInfoPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The handler is entered off the main thread, so the level and saved-data work is queued
        // to run there through enqueueWork.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null || player.m_20194_() == null) {
                return;
            }

            // When m_135820_ returns null for the client's string, the request ends without a
            // reply.
            ResourceLocation dimensionLocation = ResourceLocation.m_135820_(packet.dimensionId);
            if (dimensionLocation == null) {
                return;
            }

            ResourceKey<Level> dimensionKey = ResourceKey.m_135785_(Registries.f_256858_, dimensionLocation);
            // An id that names no level held by the server ends the request without a reply.
            ServerLevel targetLevel = player.m_20194_().m_129880_(dimensionKey);
            if (targetLevel == null) {
                return;
            }

            LostCitiesCompat.BuildingInfo building = LostCitiesCompat.getBuildingInfo(targetLevel, packet.chunkX, packet.chunkZ);
            ExplorationSavedData savedData = ExplorationSavedData.get(player.m_20194_());
            // progress is null when the player has no record of this chunk. In that case
            // updateBuildingInfo is skipped, so a query never creates a record.
            ExplorationSavedData.ChunkProgressSnapshot progress = savedData.getProgress(player.m_20148_(), packet.dimensionId, packet.chunkX, packet.chunkZ);
            if (progress != null && building != null) {
                progress = savedData.updateBuildingInfo(
                        player.m_20148_(),
                        packet.dimensionId,
                        packet.chunkX,
                        packet.chunkZ,
                        building.id(),
                        building.name()
                );
            }

            // Example: for an unrecorded chunk inside a building, the reply carries the building
            // id and name with discovered false and a count of 0. For a recorded chunk where no
            // building is found, the stored id and name are sent instead. Fresh values win over
            // stored ones unless they are null or blank.
            boolean discovered = progress != null;
            String buildingId = building == null ? null : building.id();
            String buildingName = building == null ? null : building.name();
            int openedCount = 0;

            if (progress != null) {
                if (buildingId == null || buildingId.isBlank()) {
                    buildingId = progress.buildingId();
                }
                if (buildingName == null || buildingName.isBlank()) {
                    buildingName = progress.buildingName();
                }
                openedCount = progress.openedContainerCount();
            }

            ExplorationNetwork.sendToPlayer(player, new SyncChunkRecordPacket(
                    packet.dimensionId,
                    packet.chunkX,
                    packet.chunkZ,
                    buildingId,
                    buildingName,
                    discovered,
                    openedCount,
                    false
            ));
        });
        // The packet is marked handled immediately, while the queued lambda runs later on the main
        // thread.
        context.setPacketHandled(true);
    }
}
