/*
 * Holds one chunk's exploration state as the server sends it to a client: dimension, chunk
 * coordinates, building id and name, whether the player has discovered it, how many containers
 * were opened, and allowAutomaticCreate. The server sets allowAutomaticCreate to true in the
 * packet sent after a loot record, and to false in the login replay and in the chunk-query reply.
 * Any side can decode the packet, but the handler forwards it to ClientDiscoverySync.receive only
 * on the client dist. The getters expose the fields to that client code.
 */
package com.zalbera.unboxingrecords.network;

import com.zalbera.unboxingrecords.client.network.ClientDiscoverySync;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class SyncChunkRecordPacket {
    private final String dimensionId;
    private final int chunkX;
    private final int chunkZ;
    private final String buildingId;
    private final String buildingName;
    private final boolean discovered;
    /**
     * Number of distinct container positions recorded for the chunk, copied from the snapshot, and
     * 0 when the chunk is undiscovered.
     */
    private final int openedContainerCount;
    private final boolean allowAutomaticCreate;

    public SyncChunkRecordPacket(
            String dimensionId,
            int chunkX,
            int chunkZ,
            String buildingId,
            String buildingName,
            boolean discovered,
            int openedContainerCount,
            boolean allowAutomaticCreate
    ) {
        // Nulls become empty strings and a negative count becomes 0, so encode always has values
        // to write and a decoded packet never holds null. Example: an openedContainerCount of -3
        // is stored as 0.
        this.dimensionId = dimensionId == null ? "" : dimensionId;
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
        this.buildingId = buildingId == null ? "" : buildingId;
        this.buildingName = buildingName == null ? "" : buildingName;
        this.discovered = discovered;
        this.openedContainerCount = Math.max(0, openedContainerCount);
        this.allowAutomaticCreate = allowAutomaticCreate;
    }

    /**
     * Field order and the string arguments (256 for the dimension, 512 for each building field)
     * must match decode exactly, because the buffer carries no field names.
     */
    public static void encode(SyncChunkRecordPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130072_(packet.dimensionId, 256);
        buffer.m_130130_(packet.chunkX);
        buffer.m_130130_(packet.chunkZ);
        buffer.m_130072_(packet.buildingId, 512);
        buffer.m_130072_(packet.buildingName, 512);
        buffer.writeBoolean(packet.discovered);
        buffer.m_130130_(packet.openedContainerCount);
        buffer.writeBoolean(packet.allowAutomaticCreate);
    }

    public static SyncChunkRecordPacket decode(FriendlyByteBuf buffer) {
        return new SyncChunkRecordPacket(
                buffer.m_130136_(256),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130136_(512),
                buffer.m_130136_(512),
                buffer.readBoolean(),
                buffer.m_130242_(),
                buffer.readBoolean()
        );
    }

    public static void handle(SyncChunkRecordPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The nested supplier keeps ClientDiscoverySync from being loaded on a dedicated server.
        // The inner call runs only on the client, and enqueueWork puts it on the main thread.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientDiscoverySync.receive(packet)));
        context.setPacketHandled(true);
    }

    public String dimensionId() {
        return dimensionId;
    }

    public int chunkX() {
        return chunkX;
    }

    public int chunkZ() {
        return chunkZ;
    }

    public String buildingId() {
        return buildingId;
    }

    public String buildingName() {
        return buildingName;
    }

    public boolean discovered() {
        return discovered;
    }

    public int openedContainerCount() {
        return openedContainerCount;
    }

    public boolean allowAutomaticCreate() {
        return allowAutomaticCreate;
    }
}
