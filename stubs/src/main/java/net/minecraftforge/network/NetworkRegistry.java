// Stand-in for Forge's NetworkRegistry: creates the network channels and keeps them.
package net.minecraftforge.network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    private static final List<SimpleChannel> CHANNELS = new CopyOnWriteArrayList<>();

    private NetworkRegistry() {
    }

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> protocolVersion,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        SimpleChannel channel = new SimpleChannel(name, protocolVersion.get(), clientAcceptedVersions, serverAcceptedVersions);
        // A duplicate name is added here with no check, unlike Forge, which rejects a channel name
        // that is already registered.
        CHANNELS.add(channel);
        return channel;
    }

    /** Host side: every channel created so far. */
    public static List<SimpleChannel> channels() {
        return List.copyOf(CHANNELS);
    }
}
