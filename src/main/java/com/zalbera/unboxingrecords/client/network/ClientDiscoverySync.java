/*
 * Buffers chunk record sync packets until the client is ready, then hands each one to MarkerStore
 * in arrival order. receive either queues a packet or, once ready, drains the queue before
 * applying the new one. flushPending drains the queue on its own and does nothing while the client
 * is not ready. The static queue is the only shared state, and it is a concurrent queue, so
 * packets can be added from any thread.
 */
package com.zalbera.unboxingrecords.client.network;

import com.zalbera.unboxingrecords.client.data.MarkerStore;
import com.zalbera.unboxingrecords.network.SyncChunkRecordPacket;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.Minecraft;

public final class ClientDiscoverySync {
    /**
     * Holds packets that arrived before the client was ready; it has no size limit, so every early
     * packet is kept until a flush.
     */
    private static final Queue<SyncChunkRecordPacket> PENDING = new ConcurrentLinkedQueue<>();

    private ClientDiscoverySync() {
    }

    public static void receive(SyncChunkRecordPacket packet) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (!isReady(minecraft)) {
            PENDING.add(packet);
            return;
        }

        // Packets queued before the client became ready go first, keeping arrival order.
        flushPending();
        apply(packet);
    }

    public static void flushPending() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (!isReady(minecraft)) {
            return;
        }

        SyncChunkRecordPacket packet;
        while ((packet = PENDING.poll()) != null) {
            apply(packet);
        }
    }

    private static boolean isReady(Minecraft minecraft) {
        return minecraft.f_91073_ != null
                && minecraft.f_91074_ != null
                && (minecraft.m_91092_() != null || minecraft.m_91089_() != null);
    }

    private static void apply(SyncChunkRecordPacket packet) {
        MarkerStore.applyServerInfo(
                packet.dimensionId(),
                packet.chunkX(),
                packet.chunkZ(),
                packet.buildingId(),
                packet.buildingName(),
                packet.discovered(),
                packet.openedContainerCount(),
                packet.allowAutomaticCreate()
        );
    }
}
