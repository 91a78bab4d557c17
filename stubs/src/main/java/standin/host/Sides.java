// Part of the stand-in host: the one connection between its client and its integrated server.
package standin.host;

import net.minecraft.server.level.ServerPlayer;

public final class Sides {
    /** The server-side player whose client is this host's client; null when not connected. */
    public static volatile ServerPlayer connectedPlayer;

    private Sides() {
    }
}
