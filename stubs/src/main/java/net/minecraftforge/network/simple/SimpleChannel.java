// Stand-in for Forge's SimpleChannel: indexed messages really encoded into a FriendlyByteBuf and
// decoded on the other side of the host's one connection (standin.host.Sides).
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import standin.host.Sides;

public final class SimpleChannel {
    private final ResourceLocation name;
    /** Both sides run this channel with the same version; either side refusing it drops its messages. */
    private final boolean accepted;
    private final Map<Class<?>, Codec<?>> byType = new LinkedHashMap<>();
    private final Map<Integer, Codec<?>> byIndex = new HashMap<>();

    /** Host side: see NetworkRegistry.newSimpleChannel. */
    public SimpleChannel(ResourceLocation name, String protocolVersion, Predicate<String> clientAcceptedVersions,
            Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.accepted = clientAcceptedVersions.test(protocolVersion) && serverAcceptedVersions.test(protocolVersion);
    }

    public <MSG> void registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler,
            Optional<NetworkDirection> direction) {
        if (index < 0 || index > 255 || byIndex.containsKey(index)) {
            throw new IllegalArgumentException("Bad or duplicate message index " + index + " on " + name);
        }
        Codec<MSG> codec = new Codec<>(index, messageType, encoder, decoder, handler, direction);
        byIndex.put(index, codec);
        byType.put(messageType, codec);
    }

    /**
     * Encodes the message and hands it to the other side when the target is connected: SERVER needs
     * a connected player (the sender), PLAYER needs the connected player itself.
     */
    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        Codec<?> codec = byType.get(message.getClass());
        if (codec == null) {
            throw new IllegalArgumentException("Message " + message.getClass().getName() + " is not registered on " + name);
        }
        ServerPlayer player = Sides.connectedPlayer;
        boolean toServer = target.getDirection() == NetworkDirection.PLAY_TO_SERVER;
        if (!accepted || player == null || !toServer && target.recipient() != player) {
            return;
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        buffer.writeByte(codec.index());
        codec.encode(message, buffer);
        receive(buffer, target.getDirection(), toServer ? player : null);
    }

    /** The receiving side: a message registered for the other direction is dropped. */
    private void receive(FriendlyByteBuf buffer, NetworkDirection direction, ServerPlayer sender) {
        Codec<?> codec = byIndex.get((int) buffer.readUnsignedByte());
        if (codec == null || codec.direction().filter(expected -> expected != direction).isPresent()) {
            return;
        }
        codec.receive(buffer, new NetworkEvent.Context(sender));
    }

    /** Host side: the channel's name. */
    public ResourceLocation name() {
        return name;
    }

    /** Host side: the registered message classes, in registration order. */
    public List<Class<?>> messageTypes() {
        return List.copyOf(byType.keySet());
    }

    private record Codec<MSG>(int index, Class<MSG> type, BiConsumer<MSG, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler,
            Optional<NetworkDirection> direction) {
        void encode(Object message, FriendlyByteBuf buffer) {
            encoder.accept(type.cast(message), buffer);
        }

        void receive(FriendlyByteBuf buffer, NetworkEvent.Context context) {
            handler.accept(decoder.apply(buffer), () -> context);
        }
    }
}
