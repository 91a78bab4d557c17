/*
 * Sets up one mod-wide Forge SimpleChannel named "exploration" that carries two messages: chunk
 * queries sent from client to server, and chunk record syncs sent from server to client. register
 * must run before any send. The synchronized guard and the registered flag turn repeat calls into
 * no-ops, so discriminators 0 and 1 are never registered twice. requestChunkInfo targets the
 * server, and sendToPlayer pushes a SyncChunkRecordPacket to one player.
 */
package com.zalbera.unboxingrecords.network;

import com.zalbera.unboxingrecords.UnboxingRecords;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ExplorationNetwork {
    private static final String PROTOCOL = "1";
    /**
     * The same PROTOCOL string is offered by this side and required of the other side in both
     * directions, so a peer with any other value is refused at connection.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(UnboxingRecords.MOD_ID, "exploration"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals
    );
    private static boolean registered;

    private ExplorationNetwork() {
    }

    public static synchronized void register() {
        if (registered) {
            return;
        }

        // Discriminators 0 and 1 identify each message on the wire, so both sides must register
        // them with the same numbers. The Optional direction restricts which side may receive each
        // message.
        CHANNEL.registerMessage(
                0,
                SyncChunkRecordPacket.class,
                SyncChunkRecordPacket::encode,
                SyncChunkRecordPacket::decode,
                SyncChunkRecordPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );

        CHANNEL.registerMessage(
                1,
                RequestChunkInfoPacket.class,
                RequestChunkInfoPacket::encode,
                RequestChunkInfoPacket::decode,
                RequestChunkInfoPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER)
        );

        registered = true;
    }

    public static void requestChunkInfo(String dimensionId, int chunkX, int chunkZ) {
        CHANNEL.send(PacketDistributor.SERVER.noArg(), new RequestChunkInfoPacket(dimensionId, chunkX, chunkZ));
    }

    public static void sendToPlayer(ServerPlayer player, SyncChunkRecordPacket message) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), message);
    }
}
