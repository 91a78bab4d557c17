/*
 * Checks that the two network packets come out of decode as they went into encode. roundTrip
 * encodes a SyncChunkRecordPacket into a fresh buffer, decodes it from the same buffer, and
 * returns every field plus the bytes left unread, so a final 0 shows decode read exactly what
 * encode wrote. The 256- and 512-character strings make the dimension, id and name long. The
 * request test compares the bytes of a request with those of the same request encoded again after
 * a decode.
 */
package com.zalbera.unboxingrecords.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.netty.buffer.Unpooled;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import org.junit.jupiter.api.Test;

class ExplorationPacketCodecTest {
    private static final String DIM = "d".repeat(256);
    private static final String ID = "i".repeat(512);

    private static List<Object> roundTrip(String dimension, String id, String name, int count) {
        FriendlyByteBuf wire = new FriendlyByteBuf(Unpooled.buffer());
        SyncChunkRecordPacket.encode(new SyncChunkRecordPacket(dimension, -5, 7, id, name, true, count, false), wire);
        SyncChunkRecordPacket p = SyncChunkRecordPacket.decode(wire);
        return List.of(p.dimensionId(), p.chunkX(), p.chunkZ(), p.buildingId(), p.buildingName(), p.discovered(),
                p.openedContainerCount(), p.allowAutomaticCreate(), wire.readableBytes());
    }

    private static FriendlyByteBuf request(RequestChunkInfoPacket packet) {
        FriendlyByteBuf wire = new FriendlyByteBuf(Unpooled.buffer());
        RequestChunkInfoPacket.encode(packet, wire);
        return wire;
    }

    @Test
    void syncPacketCodec() {
        String name = ID.replace('i', 'n');
        assertEquals(List.of(DIM, -5, 7, ID, name, true, 3, false, 0), roundTrip(DIM, ID, name, 3));
    }

    @Test
    void requestPacketCodec() {
        RequestChunkInfoPacket packet = new RequestChunkInfoPacket(DIM, -2, 9);
        assertEquals(request(packet), request(RequestChunkInfoPacket.decode(request(packet))));
    }
}
