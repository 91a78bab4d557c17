/*
 * Drives the client side of chunk markers on the world map. Mod and Forge bus handlers read two
 * key mappings, draw hover tooltips, add an overlay toggle button, open the marker editor on Alt +
 * right click, and open loot tables through AliJeiBridge after W is held for one second. At the
 * end of each client tick it processes key presses, flushes pending discovery sync, asks for
 * building info on markers that lack it, and keeps the chunk renderer attached to the world map's
 * element handler. Marker state lives in MarkerStore; this class only finds, creates, unhides and
 * saves markers there. Static fields hold the shared renderer pipeline, the set of requested
 * marker keys and the hold timer state.
 */
package com.zalbera.unboxingrecords.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.zalbera.unboxingrecords.UnboxingRecords;
import com.zalbera.unboxingrecords.client.compat.XaeroMapMouseAccess;
import com.zalbera.unboxingrecords.client.compat.ali.AliJeiBridge;
import com.zalbera.unboxingrecords.client.data.MarkerRecord;
import com.zalbera.unboxingrecords.client.data.MarkerStore;
import com.zalbera.unboxingrecords.client.network.ClientDiscoverySync;
import com.zalbera.unboxingrecords.client.render.ChunkMarkerContext;
import com.zalbera.unboxingrecords.client.render.ChunkMarkerProvider;
import com.zalbera.unboxingrecords.client.render.ChunkMarkerReader;
import com.zalbera.unboxingrecords.client.render.ChunkMarkerRenderer;
import com.zalbera.unboxingrecords.client.render.MarkerTooltipBuilder;
import com.zalbera.unboxingrecords.client.ui.MarkerEditorScreen;
import com.zalbera.unboxingrecords.config.ClientConfig;
import com.zalbera.unboxingrecords.network.ExplorationNetwork;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import org.lwjgl.glfw.GLFW;

import xaero.map.WorldMap;
import xaero.map.element.MapElementRenderHandler;
import xaero.map.gui.GuiMap;

public final class OverlayClientController {
    /**
     * The context, reader and provider are built once and shared by the single renderer, which is
     * the object added to the world map handler.
     */
    private static final ChunkMarkerContext CONTEXT = new ChunkMarkerContext();
    private static final ChunkMarkerReader READER = new ChunkMarkerReader();
    private static final ChunkMarkerProvider PROVIDER = new ChunkMarkerProvider();
    private static final ChunkMarkerRenderer RENDERER = new ChunkMarkerRenderer(CONTEXT, PROVIDER, READER);
    /**
     * Handler instance the renderer was last added to; it is compared by identity, so the renderer
     * is added once per handler instance.
     */
    private static MapElementRenderHandler registeredHandler;
    /**
     * Keys of markers whose chunk info was already requested in this world session. A false result
     * from Set.add is what suppresses repeat requests, and the set is cleared when the world
     * appears or disappears.
     */
    private static final Set<String> REQUESTED_BUILDING_INFO = new HashSet<>();
    private static final ResourceLocation BUILDING_CATALOG_ID = new ResourceLocation("deceasedcraft", "building_catalog");
    /**
     * Reach of the fallback ray, used only when the normal crosshair target is null or a miss.
     */
    private static final double CATALOG_MARK_RAY_DISTANCE = 128.0D;
    /**
     * Whether the previous tick had both client fields set, so the request set is cleared only on
     * a transition.
     */
    private static boolean hadClientWorld;
    /**
     * Key of the marker the W hold is currently timing; null means no hold is in progress.
     */
    private static String aliHoldMarkerKey;
    /**
     * Set once the hold reaches full duration, so the loot open is attempted only once per marker
     * until a reset.
     */
    private static boolean aliHoldTriggered;
    /**
     * Defaults to O; each press flips the overlay config.
     */
    private static final KeyMapping TOGGLE_OVERLAY = new KeyMapping(
            "key.unboxingrecords.toggle_overlay",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_O,
            "key.categories.unboxingrecords"
    );

    /**
     * Defaults to V; marks the chunk of the targeted block.
     */
    private static final KeyMapping MARK_TARGET_WITH_CATALOG = new KeyMapping(
            "key.unboxingrecords.mark_target_with_catalog",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_V,
            "key.categories.unboxingrecords"
    );

    /**
     * One second, the time W must stay down over the same marker.
     */
    private static final long ALI_HOLD_DURATION_NANOS = 1_000_000_000L;
    private static long aliHoldStartedAtNanos;
    /**
     * The failure message stays on the progress panel until this time, which is two seconds after
     * the failed attempt.
     */
    private static long aliHoldFeedbackUntilNanos;
    private static Component aliHoldFeedback;

    private OverlayClientController() {
    }

    @Mod.EventBusSubscriber(modid = UnboxingRecords.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ModBusEvents {
        private ModBusEvents() {
        }

        @SubscribeEvent
        public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
            event.register(TOGGLE_OVERLAY);
            event.register(MARK_TARGET_WITH_CATALOG);
        }

        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // Queued here once, while client ticks keep retrying in case the world map has no
            // handler yet.
            event.enqueueWork(OverlayClientController::tryRegisterRenderer);
        }
    }

    @Mod.EventBusSubscriber(modid = UnboxingRecords.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static final class ForgeBusEvents {
        private ForgeBusEvents() {
        }

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Only the END phase runs, so each step below happens once per tick.
            if (event.phase != TickEvent.Phase.END) {
                return;
            }

            handleToggleKey();
            handleCatalogMarkKey();
            ClientDiscoverySync.flushPending();
            requestMissingBuildingInfo();
            // Runs every tick, so a replaced handler gets the renderer again on the next tick.
            tryRegisterRenderer();
        }

        private static void handleCatalogMarkKey() {
            // Loops while the key mapping call returns true, handling one press per pass; each
            // continue skips only the current pass.
            while (MARK_TARGET_WITH_CATALOG.m_90859_()) {
                Minecraft minecraft = Minecraft.m_91087_();
                // Marking needs both client fields set and f_91080_ null.
                if (minecraft.f_91074_ == null || minecraft.f_91073_ == null || minecraft.f_91080_ != null) {
                    continue;
                }

                // Marking only works while the building catalog is held in the offhand.
                ResourceLocation offhandItemId = BuiltInRegistries.f_257033_.m_7981_(minecraft.f_91074_.m_21206_().m_41720_());
                if (!BUILDING_CATALOG_ID.equals(offhandItemId)) {
                    continue;
                }

                BlockHitResult blockHit = findCatalogTargetBlock(minecraft);
                if (blockHit == null) {
                    minecraft.f_91074_.m_5661_(Component.m_237115_("message.unboxingrecords.catalog_no_block"), true);
                    continue;
                }

                // Block coordinates become chunk coordinates by arithmetic shift, which floors:
                // block x -17 gives chunk -2, and block x 31 gives chunk 1.
                int chunkX = blockHit.m_82425_().m_123341_() >> 4;
                int chunkZ = blockHit.m_82425_().m_123343_() >> 4;
                String dimension = minecraft.f_91073_.m_46472_().m_135782_().toString();
                // find runs first so that created can tell a brand new marker apart;
                // createIfAbsent can still return null, which is handled below.
                MarkerRecord marker = MarkerStore.find(dimension, chunkX, chunkZ);
                boolean created = marker == null;
                if (created) {
                    marker = MarkerStore.createIfAbsent(dimension, chunkX, chunkZ);
                }

                if (marker == null) {
                    minecraft.f_91074_.m_5661_(Component.m_237115_("message.unboxingrecords.catalog_mark_failed"), true);
                    continue;
                }

                // A hidden marker counts as a new marking: it is unhidden, saved and reported as
                // marked, while a visible existing marker is reported as already marked.
                boolean wasHidden = marker.hidden;
                if (wasHidden) {
                    marker.hidden = false;
                    MarkerStore.save(marker);
                }

                if (minecraft.m_91403_() != null) {
                    // The key is recorded before the request so that requestMissingBuildingInfo
                    // does not send the same request again this session.
                    REQUESTED_BUILDING_INFO.add(marker.key());
                    ExplorationNetwork.requestChunkInfo(dimension, chunkX, chunkZ);
                }

                Component message = created || wasHidden
                        ? Component.m_237110_("message.unboxingrecords.catalog_marked", Component.m_237113_(marker.displayName()), chunkX, chunkZ)
                        : Component.m_237110_("message.unboxingrecords.catalog_already_marked", Component.m_237113_(marker.displayName()), chunkX, chunkZ);
                minecraft.f_91074_.m_5661_(message, true);
            }
        }

        /**
         * Returns the crosshair block hit when there is one. An entity hit yields null, because
         * the fallback ray only runs for null or MISS.
         */
        private static BlockHitResult findCatalogTargetBlock(Minecraft minecraft) {
            HitResult current = minecraft.f_91077_;
            if (current instanceof BlockHitResult blockHit && current.m_6662_() == HitResult.Type.BLOCK) {
                return blockHit;
            }

            // Fall back to a longer ray when the regular crosshair target hits nothing.
            if (current == null || current.m_6662_() == HitResult.Type.MISS) {
                // The extended ray uses a partial tick of 1.0F, and only a block result is
                // accepted from it.
                HitResult extended = minecraft.f_91074_.m_19907_(CATALOG_MARK_RAY_DISTANCE, 1.0F, false);
                if (extended instanceof BlockHitResult blockHit && extended.m_6662_() == HitResult.Type.BLOCK) {
                    return blockHit;
                }
            }

            return null;
        }

        @SubscribeEvent
        public static void onWorldMapRenderPost(ScreenEvent.Render.Post event) {
            if (event.getScreen() instanceof GuiMap map) {
                renderMarkerHoverTooltip(map, event.getGuiGraphics(), event.getMouseX(), event.getMouseY());
                renderAliLootHold(map, event.getGuiGraphics(), event.getMouseX(), event.getMouseY());
            } else {
                // Any other screen resets the hold, so leaving the map drops the timer.
                resetAliLootHold();
            }
        }

        private static void renderMarkerHoverTooltip(GuiMap map, GuiGraphics graphics, double mouseX, double mouseY) {
            Minecraft minecraft = Minecraft.m_91087_();
            // Skipped while the overlay is off, the mouse is over a widget, or the map's own menu
            // is open, so tooltips never cover these.
            if (!ClientConfig.OVERLAY_ENABLED.get() || minecraft.f_91074_ == null || isOverScreenWidget(map, mouseX, mouseY)
                    || XaeroMapMouseAccess.hasNativeMenuOpen(map)) {
                return;
            }

            Optional<XaeroMapMouseAccess.MouseBlock> mouseBlock = XaeroMapMouseAccess.getMouseBlock(map);
            if (mouseBlock.isEmpty()) {
                return;
            }

            XaeroMapMouseAccess.MouseBlock hovered = mouseBlock.get();
            MarkerRecord marker = MarkerStore.find(
                    hovered.dimension().m_135782_().toString(),
                    hovered.chunkX(),
                    hovered.chunkZ()
            );
            // Hidden markers show no tooltip; the W hold applies the same rule.
            if (marker == null || marker.hidden) {
                return;
            }

            List<Component> lines = MarkerTooltipBuilder.build(
                    marker.displayName(),
                    marker.isDiscovered(),
                    marker.buildingId,
                    marker.openedContainerCount,
                    marker.note
            );
            // The tooltip is drawn 12 px right of and below the rounded mouse position: a mouse at
            // (100.6, 40.2) places it at (113, 52).
            graphics.m_280666_(minecraft.f_91062_, lines, (int) Math.round(mouseX) + 12, (int) Math.round(mouseY) + 12);
        }

        @SubscribeEvent
        public static void onWorldMapScreenInit(ScreenEvent.Init.Post event) {
            if (event.getScreen() instanceof GuiMap map) {
                // 100 px from the right edge and 10 px above the bottom, clamped to a 4 px margin
                // on small screens.
                int x = Math.max(4, map.f_96543_ - 100);
                // Example: on a 480 x 270 screen the button sits at x 380, y 242.
                int y = Math.max(4, map.f_96544_ - MarkerToggleButton.SIZE - 10);
                // A new button is created on every init of the map screen.
                event.addListener(new MarkerToggleButton(x, y));
            }
        }

        /**
         * Tooltip text for the current config state; it is read again after each click.
         */
        private static Component overlayButtonLabel() {
            return Component.m_237115_(ClientConfig.OVERLAY_ENABLED.get()
                    ? "button.unboxingrecords.overlay_enabled"
                    : "button.unboxingrecords.overlay_disabled");
        }

        @SubscribeEvent
        public static void onWorldMapMousePressed(ScreenEvent.MouseButtonPressed.Pre event) {
            // Alt + right click on the world map opens the marker editor for the hovered chunk.
            if (!(event.getScreen() instanceof GuiMap map) || event.getButton() != 1 || !isAltDown()) {
                return;
            }

            // Clicks on widgets, inside the map's own menu or on its own elements are left to the
            // map.
            if (isOverScreenWidget(map, event.getMouseX(), event.getMouseY()) || XaeroMapMouseAccess.hasNativeMenuOpen(map)
                    || XaeroMapMouseAccess.hasNativeElementHovered(map)) {
                return;
            }

            Optional<XaeroMapMouseAccess.MouseBlock> hovered = XaeroMapMouseAccess.getMouseBlock(map);
            if (hovered.isEmpty()) {
                return;
            }

            XaeroMapMouseAccess.MouseBlock mouseBlock = hovered.get();
            String dimension = mouseBlock.dimension().m_135782_().toString();
            MarkerRecord marker = MarkerStore.find(dimension, mouseBlock.chunkX(), mouseBlock.chunkZ());
            // createdNow tells the editor whether the marker was made just for it.
            boolean createdNow = marker == null;
            if (marker == null) {
                marker = MarkerStore.createIfAbsent(dimension, mouseBlock.chunkX(), mouseBlock.chunkZ());
            }
            if (marker == null) {
                return;
            }

            // Info is requested every time the editor opens, even for known markers, and the key
            // is recorded so the tick loop does not repeat the request.
            REQUESTED_BUILDING_INFO.add(marker.key());
            ExplorationNetwork.requestChunkInfo(dimension, mouseBlock.chunkX(), mouseBlock.chunkZ());
            // Cancelled so the map does not also handle this right click.
            event.setCanceled(true);
            Minecraft.m_91087_().m_91152_(new MarkerEditorScreen(map, marker, createdNow));
        }
    }

    /**
     * Sends chunk info requests for markers without building info, capped per tick, and tracks
     * world entry and exit to reset what was already requested.
     */
    private static void requestMissingBuildingInfo() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            // Clearing on exit and again on entry means a new session requests again every marker
            // still lacking info.
            if (hadClientWorld) {
                REQUESTED_BUILDING_INFO.clear();
            }
            hadClientWorld = false;
            return;
        }

        if (!hadClientWorld) {
            REQUESTED_BUILDING_INFO.clear();
            hadClientWorld = true;
        }

        // While m_91403_ is null no requests go out and no key is recorded, so the markers are
        // retried once it is set.
        if (minecraft.m_91403_() == null) {
            return;
        }

        // At most four requests per tick, each marker only once per world session.
        int requestsThisTick = 0;
        // Example: ten eligible markers are spread over three ticks as 4, 4 and 2; keys already in
        // the set neither send a request nor count toward the cap.
        for (MarkerRecord marker : MarkerStore.getMarkersWithoutBuildingInfo()) {
            if (requestsThisTick >= 4) {
                break;
            }

            if (REQUESTED_BUILDING_INFO.add(marker.key())) {
                ExplorationNetwork.requestChunkInfo(marker.dimension, marker.chunkX, marker.chunkZ);
                requestsThisTick++;
            }
        }
    }

    /**
     * Flips the persisted overlay flag, writes the config file, and reports the new state in a
     * message when f_91074_ is set.
     */
    private static void toggleOverlay() {
        boolean enabled = !ClientConfig.OVERLAY_ENABLED.get();
        ClientConfig.OVERLAY_ENABLED.set(enabled);
        ClientConfig.save();

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ != null) {
            minecraft.f_91074_.m_5661_(
                    Component.m_237115_(
                            enabled
                                    ? "message.unboxingrecords.overlay_enabled"
                                    : "message.unboxingrecords.overlay_disabled"
                    ),
                    true
            );
        }
    }

    /**
     * Square 18 px button drawn entirely by m_87963_, with empty text and a tooltip that carries
     * the state label.
     */
    private static final class MarkerToggleButton extends Button {
        private static final int SIZE = 18;
        private static final int ICON_SIZE = 10;

        private MarkerToggleButton(int x, int y) {
            // The press handler toggles first and then refreshes the tooltip, so the tooltip names
            // the new state.
            super(x, y, SIZE, SIZE, Component.m_237119_(), button -> {
                toggleOverlay();
                if (button instanceof MarkerToggleButton markerButton) {
                    markerButton.refreshTooltip();
                }
            }, Button.f_252438_);
            refreshTooltip();
        }

        private void refreshTooltip() {
            m_257544_(Tooltip.m_257550_(ForgeBusEvents.overlayButtonLabel()));
        }

        @Override
        public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            int x = m_252754_();
            int y = m_252907_();
            boolean enabled = ClientConfig.OVERLAY_ENABLED.get();
            boolean hovered = m_198029_();

            // Background and outline change on hover; the outline is four 1 px edges.
            int background = hovered ? 0xB51A2028 : 0x50101820;
            graphics.m_280509_(x, y, x + SIZE, y + SIZE, background);

            if (hovered) {
                int outline = 0xD9D6B26D;
                graphics.m_280509_(x, y, x + SIZE, y + 1, outline);
                graphics.m_280509_(x, y + SIZE - 1, x + SIZE, y + SIZE, outline);
                graphics.m_280509_(x, y, x + 1, y + SIZE, outline);
                graphics.m_280509_(x + SIZE - 1, y, x + SIZE, y + SIZE, outline);
            }

            // Icon: a square frame with an X across it.
            int left = x + (SIZE - ICON_SIZE) / 2;
            int top = y + (SIZE - ICON_SIZE) / 2;
            int right = left + ICON_SIZE;
            int bottom = top + ICON_SIZE;
            // The icon is centred: with SIZE 18 and ICON_SIZE 10 it starts 4 px in on each side,
            // and its colour depends on the enabled state.
            int color = enabled ? 0xFFF3F1E9 : 0xFFB9F0AE;
            graphics.m_280509_(left, top, right, top + 1, color);
            graphics.m_280509_(left, bottom - 1, right, bottom, color);
            graphics.m_280509_(left, top, left + 1, bottom, color);
            graphics.m_280509_(right - 1, top, right, bottom, color);

            // Plots one pixel per step along both diagonals for i from 1 to 8, leaving the corners
            // to the frame edges drawn above.
            for (int i = 1; i < ICON_SIZE - 1; i++) {
                graphics.m_280509_(left + i, top + i, left + i + 1, top + i + 1, color);
                graphics.m_280509_(left + i, bottom - 1 - i, left + i + 1, bottom - i, color);
            }
        }
    }

    /**
     * Called on every render of the world map; W must stay down over one visible marker for a
     * second, after which the loot open is tried once.
     */
    private static void renderAliLootHold(GuiMap map, GuiGraphics graphics, double mouseX, double mouseY) {
        Minecraft minecraft = Minecraft.m_91087_();
        long now = System.nanoTime();
        // Any failed precondition resets the timer, so releasing W or moving off a marker starts
        // the hold over.
        if (!AliJeiBridge.areRequiredModsPresent() || !ClientConfig.OVERLAY_ENABLED.get() || !isKeyDown(GLFW.GLFW_KEY_W)
                || isOverScreenWidget(map, mouseX, mouseY) || XaeroMapMouseAccess.hasNativeMenuOpen(map)) {
            resetAliLootHold();
            return;
        }

        Optional<XaeroMapMouseAccess.MouseBlock> mouseBlock = XaeroMapMouseAccess.getMouseBlock(map);
        if (mouseBlock.isEmpty()) {
            resetAliLootHold();
            return;
        }

        XaeroMapMouseAccess.MouseBlock hovered = mouseBlock.get();
        String dimension = hovered.dimension().m_135782_().toString();
        MarkerRecord marker = MarkerStore.find(dimension, hovered.chunkX(), hovered.chunkZ());
        if (marker == null || marker.hidden) {
            resetAliLootHold();
            return;
        }

        // Moving to another marker restarts the hold timer.
        String markerKey = marker.key();
        if (!markerKey.equals(aliHoldMarkerKey)) {
            aliHoldMarkerKey = markerKey;
            aliHoldStartedAtNanos = now;
            aliHoldTriggered = false;
            aliHoldFeedback = null;
            aliHoldFeedbackUntilNanos = 0L;
        }

        // After triggering, only a failure is drawn, and only for its two seconds; after a success
        // nothing is drawn until the hold resets.
        if (aliHoldTriggered) {
            if (aliHoldFeedback != null && now < aliHoldFeedbackUntilNanos) {
                drawAliHoldProgress(graphics, map, 1.0F, aliHoldFeedback, true);
            }
            return;
        }

        // Elapsed time is clamped at zero. Example: 250 ms held gives progress 0.25, shown as 25%
        // with a 56 px fill on the 222 px bar.
        long elapsed = Math.max(0L, now - aliHoldStartedAtNanos);
        float progress = Math.min(1.0F, elapsed / (float) ALI_HOLD_DURATION_NANOS);
        drawAliHoldProgress(graphics, map, progress, Component.m_237115_("hint.unboxingrecords.ali_hold_loot"), false);

        // Below the full second the bar keeps filling; once it is reached, the open is attempted
        // on this frame.
        if (elapsed < ALI_HOLD_DURATION_NANOS) {
            return;
        }

        aliHoldTriggered = true;
        Component failure = attemptOpenAliLoot(marker);
        if (failure != null) {
            aliHoldFeedback = failure;
            // The failure stays visible for two seconds and is also sent as a message when
            // f_91074_ is set.
            aliHoldFeedbackUntilNanos = now + 2_000_000_000L;
            if (minecraft.f_91074_ != null) {
                minecraft.f_91074_.m_5661_(failure, true);
            }
            drawAliHoldProgress(graphics, map, 1.0F, failure, true);
        }
    }

    /** Returns null when the loot tables were opened, otherwise the failure message. */
    private static Component attemptOpenAliLoot(MarkerRecord marker) {
        // Checks run in order: a building id, then bridge readiness, then the open call; the
        // switch reads the status the bridge left after a failed open.
        if (marker.buildingId == null || marker.buildingId.isBlank()) {
            return Component.m_237115_("message.unboxingrecords.ali_missing_building_id");
        }

        if (!AliJeiBridge.isReady()) {
            return Component.m_237115_("message.unboxingrecords.ali_jei_not_ready");
        }

        if (AliJeiBridge.openBuildingLootTables(marker.buildingId)) {
            return null;
        }

        return switch (AliJeiBridge.lastOpenStatusKey()) {
            case "no_matching_tables" -> Component.m_237110_("message.unboxingrecords.ali_no_matching_tables",
                    AliJeiBridge.buildingTypeId(marker.buildingId));
            case "category_not_found" -> Component.m_237115_("message.unboxingrecords.ali_category_not_found");
            // Both statuses share the not-ready message used by the earlier readiness check.
            case "runtime_unavailable", "not_ready" -> Component.m_237115_("message.unboxingrecords.ali_jei_not_ready");
            default -> Component.m_237115_("message.unboxingrecords.ali_open_failed");
        };
    }

    /**
     * Draws a 238 x 34 panel centred horizontally and 24 px above the bottom edge; on a 480 x 270
     * screen it sits at (121, 212).
     */
    private static void drawAliHoldProgress(GuiGraphics graphics, GuiMap map, float progress, Component label, boolean failed) {
        int width = 238;
        int height = 34;
        int x = Math.max(4, (map.f_96543_ - width) / 2);
        int y = Math.max(4, map.f_96544_ - height - 24);

        // failed switches to the failure colours and hides the percentage.
        int border = failed ? 0xFFD6B26D : 0xFF89939D;
        int textColor = failed ? 0xFFFFD9A0 : 0xFFF3F1E9;
        int barX = x + 8;
        int barY = y + 21;
        int barWidth = width - 16;
        int barHeight = 5;

        graphics.m_280509_(x, y, x + width, y + height, 0xD910141B);
        graphics.m_280509_(x, y, x + width, y + 1, border);
        graphics.m_280509_(x, y + height - 1, x + width, y + height, border);
        graphics.m_280509_(x, y, x + 1, y + height, border);
        graphics.m_280509_(x + width - 1, y, x + width, y + height, border);

        // Shorten the label with an ellipsis until it fits next to the percentage.
        String text = label.getString();
        int maxTextWidth = width - 50;
        // Each pass drops two characters, counting any earlier ellipsis, and appends one: "abcdef"
        // becomes "abcd…" and then "abc…". The loop stops at four characters even if the text is
        // still too wide.
        while (Minecraft.m_91087_().f_91062_.m_92895_(text) > maxTextWidth && text.length() > 4) {
            text = text.substring(0, text.length() - 2) + "\u2026";
        }
        graphics.m_280056_(Minecraft.m_91087_().f_91062_, text, x + 8, y + 6, textColor, false);

        if (!failed) {
            graphics.m_280056_(Minecraft.m_91087_().f_91062_, Math.round(progress * 100.0F) + "%", x + width - 33, y + 6, textColor, false);
        }

        graphics.m_280509_(barX, barY, barX + barWidth, barY + barHeight, 0xFF303943);
        // Fill width is clamped to 0..222 px, so progress outside 0..1 cannot overrun the bar.
        int fillWidth = Math.max(0, Math.min(barWidth, Math.round(barWidth * progress)));
        if (fillWidth > 0) {
            int fillColor = failed ? 0xFFD6B26D : 0xFFB9F0AE;
            graphics.m_280509_(barX, barY, barX + fillWidth, barY + barHeight, fillColor);
        }
    }

    /**
     * Clears every hold field to the same values set when a new marker is hovered.
     */
    private static void resetAliLootHold() {
        aliHoldMarkerKey = null;
        aliHoldStartedAtNanos = 0L;
        aliHoldTriggered = false;
        aliHoldFeedback = null;
        aliHoldFeedbackUntilNanos = 0L;
    }

    /**
     * Polls the GLFW key state directly, so W here is the physical key regardless of key mappings.
     */
    private static boolean isKeyDown(int glfwKey) {
        long window = Minecraft.m_91087_().m_91268_().m_85439_();
        return GLFW.glfwGetKey(window, glfwKey) == GLFW.GLFW_PRESS;
    }

    private static void handleToggleKey() {
        // Same loop as the catalog key: one toggle per pass while the call returns true.
        while (TOGGLE_OVERLAY.m_90859_()) {
            toggleOverlay();
        }
    }

    /**
     * Either Alt key counts.
     */
    private static boolean isAltDown() {
        long window = Minecraft.m_91087_().m_91268_().m_85439_();
        return GLFW.glfwGetKey(window, GLFW.GLFW_KEY_LEFT_ALT) == GLFW.GLFW_PRESS
                || GLFW.glfwGetKey(window, GLFW.GLFW_KEY_RIGHT_ALT) == GLFW.GLFW_PRESS;
    }

    /**
     * True if the point lies on a child AbstractWidget whose f_93624_ and f_93623_ flags are both
     * true; all other listeners are ignored.
     */
    private static boolean isOverScreenWidget(Screen screen, double mouseX, double mouseY) {
        for (GuiEventListener child : screen.m_6702_()) {
            if (child instanceof AbstractWidget widget && widget.f_93624_ && widget.f_93623_ && widget.m_5953_(mouseX, mouseY)) {
                return true;
            }
        }
        return false;
    }

    private static void tryRegisterRenderer() {
        // Does nothing until WorldMap reports loaded and exposes a handler.
        if (!WorldMap.loaded) {
            return;
        }

        // The handler can be replaced by the world map mod, so register again whenever it changes.
        MapElementRenderHandler handler = WorldMap.mapElementRenderHandler;
        if (handler == null || handler == registeredHandler) {
            return;
        }

        handler.add(RENDERER);
        registeredHandler = handler;
        // Logged once per handler change, not every tick.
        UnboxingRecords.LOGGER.info("Registered the Unboxing Records chunk marker renderer.");
    }
}
