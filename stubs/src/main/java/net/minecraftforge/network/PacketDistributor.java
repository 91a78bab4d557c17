// Stand-in for Forge's PacketDistributor: picks where a SimpleChannel message goes.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor<T> {
    /** From the client to the server. */
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>(NetworkDirection.PLAY_TO_SERVER);
    /** From the server to one player's client. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT);

    private final NetworkDirection direction;

    private PacketDistributor(NetworkDirection direction) {
        this.direction = direction;
    }

    public PacketTarget noArg() {
        return new PacketTarget(direction, null);
    }

    public PacketTarget with(Supplier<T> target) {
        return new PacketTarget(direction, target.get());
    }

    public static final class PacketTarget {
        private final NetworkDirection direction;
        private final Object recipient;

        private PacketTarget(NetworkDirection direction, Object recipient) {
            this.direction = direction;
            this.recipient = recipient;
        }

        public NetworkDirection getDirection() {
            return direction;
        }

        /** The player whose client receives the message; null for the server. */
        public Object recipient() {
            return recipient;
        }
    }
}
