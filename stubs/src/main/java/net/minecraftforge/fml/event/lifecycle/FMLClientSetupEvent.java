// Stand-in for FML's FMLClientSetupEvent: the client setup step of mod loading, posted on the mod bus.
package net.minecraftforge.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

public class FMLClientSetupEvent extends Event {
    /** The host is single-threaded: the work runs at once on the calling thread. */
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        work.run();
        return CompletableFuture.completedFuture(null);
    }
}
