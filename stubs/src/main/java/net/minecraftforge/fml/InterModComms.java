// Stand-in for FML's InterModComms: queues messages between mods for the loader to deliver.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public final class InterModComms {
    private static final List<IMCMessage> QUEUE = new ArrayList<>();

    private InterModComms() {
    }

    /** Queues the message when the target mod is loaded; returns whether it was queued. */
    public static synchronized boolean sendTo(String modId, String method, Supplier<?> thing) {
        if (!ModList.get().isLoaded(modId)) {
            return false;
        }
        QUEUE.add(new IMCMessage(modId, method, thing));
        return true;
    }

    /** Host side: removes and returns the queued messages for one mod, in sending order. */
    public static synchronized List<IMCMessage> takeMessages(String modId) {
        List<IMCMessage> taken = new ArrayList<>();
        QUEUE.removeIf(message -> message.modId().equals(modId) && taken.add(message));
        return taken;
    }

    public record IMCMessage(String modId, String method, Supplier<?> messageSupplier) {
    }
}
