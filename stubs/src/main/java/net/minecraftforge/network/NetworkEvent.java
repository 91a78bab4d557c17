// Stand-in for Forge's NetworkEvent: the context a SimpleChannel message handler receives.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;

        /** Host side: the sender is the sending player on the server side, null on the client. */
        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** The host is single-threaded: the work runs at once on the receiving side. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        public ServerPlayer getSender() {
            return sender;
        }

        /** Nothing in the host reads it: every message that reaches a handler counts as handled. */
        public void setPacketHandled(boolean packetHandled) {
        }
    }
}
