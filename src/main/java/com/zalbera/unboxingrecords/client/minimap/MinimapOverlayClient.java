/*
 * Registers a single renderer, built on one shared context, reader and provider, with the
 * minimap's over-map handler once the minimap is available. Registration is tried at client setup
 * and again at the end of every client tick. Because the handler it was last added to is
 * remembered, repeated attempts do nothing until the minimap exposes a different handler instance.
 */
package com.zalbera.unboxingrecords.client.minimap;

import com.zalbera.unboxingrecords.UnboxingRecords;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import xaero.common.HudMod;
import xaero.hud.minimap.element.render.over.MinimapElementOverMapRendererHandler;

public final class MinimapOverlayClient {
    /**
     * One context instance is shared by the renderer, which refreshes it, and by the reader and
     * provider, which read it.
     */
    private static final MinimapChunkMarkerContext CONTEXT = new MinimapChunkMarkerContext();
    private static final MinimapChunkMarkerReader READER = new MinimapChunkMarkerReader();
    private static final MinimapChunkMarkerProvider PROVIDER = new MinimapChunkMarkerProvider();
    private static final MinimapChunkMarkerRenderer RENDERER = new MinimapChunkMarkerRenderer(READER, PROVIDER, CONTEXT);
    /**
     * The handler RENDERER was last added to; it is compared by identity, so a replaced handler
     * gets the renderer added again.
     */
    private static MinimapElementOverMapRendererHandler registeredHandler;

    private MinimapOverlayClient() {
    }

    @Mod.EventBusSubscriber(modid = UnboxingRecords.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ModBusEvents {
        private ModBusEvents() {
        }

        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // Runs through enqueueWork; if the minimap is not ready yet, the tick handler below
            // retries.
            event.enqueueWork(MinimapOverlayClient::tryRegisterRenderer);
        }
    }

    @Mod.EventBusSubscriber(modid = UnboxingRecords.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static final class ForgeBusEvents {
        private ForgeBusEvents() {
        }

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Acting only in the END phase makes the check run once per tick rather than twice.
            if (event.phase == TickEvent.Phase.END) {
                tryRegisterRenderer();
            }
        }
    }

    private static void tryRegisterRenderer() {
        // Returns without action while the minimap mod is absent or not yet initialized; the next
        // tick tries again.
        if (!ModList.get().isLoaded("xaerominimap") || HudMod.INSTANCE == null || !HudMod.INSTANCE.isLoadedClient() || HudMod.INSTANCE.getMinimap() == null) {
            return;
        }

        MinimapElementOverMapRendererHandler handler = HudMod.INSTANCE.getMinimap().getOverMapRendererHandler();
        if (handler == null || handler == registeredHandler) {
            return;
        }

        handler.add(RENDERER);
        registeredHandler = handler;
        UnboxingRecords.LOGGER.info("Registered the Unboxing Records chunk marker renderer for Xaero Minimap.");
    }
}
