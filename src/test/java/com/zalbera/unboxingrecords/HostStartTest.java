/*
 * Checks in one test that starting Host and joining a fresh world leaves everything set up: a
 * network channel named unboxingrecords:exploration with its two message types in order, a client
 * TOML config written with its mapOverlay defaults, two key mappings in order, and chunk marker
 * renderers registered with both the world map handler and the minimap's over-map handler. One
 * tick runs after joining, before any check.
 */
package com.zalbera.unboxingrecords;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.file.FileConfig;
import com.zalbera.unboxingrecords.client.minimap.MinimapChunkMarkerRenderer;
import com.zalbera.unboxingrecords.client.render.ChunkMarkerRenderer;
import com.zalbera.unboxingrecords.network.RequestChunkInfoPacket;
import com.zalbera.unboxingrecords.network.SyncChunkRecordPacket;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.Test;
import standin.host.Host;
import standin.host.Loader;
import xaero.common.HudMod;
import xaero.map.WorldMap;

class HostStartTest {
    @Test
    void theLoaderStartsTheModWithItsChannelConfigKeysCompatAndRenderers() throws Exception {
        Host host = TestHost.joinNewWorld("start");
        host.tick();

        // The channel is found by its name string; orElseThrow fails the test with
        // NoSuchElementException when no channel of that name is registered.
        SimpleChannel channel = NetworkRegistry.channels().stream()
                .filter(candidate -> candidate.name().toString().equals("unboxingrecords:exploration"))
                .findFirst().orElseThrow();
        // List equality checks both which packet types are registered and their order, the sync
        // packet before the request packet.
        assertEquals(List.of(SyncChunkRecordPacket.class, RequestChunkInfoPacket.class), channel.messageTypes());

        // The file is looked up under the game folder TestHost wiped at startup, so it can only be
        // one written by this JVM.
        Path configFile = TestHost.GAME_DIR.resolve("config").resolve("unboxingrecords-client.toml");
        assertTrue(Files.isRegularFile(configFile));
        // try-with-resources closes the FileConfig after reading.
        try (FileConfig config = FileConfig.of(configFile)) {
            config.load();
            assertEquals(false, config.get("mapOverlay.overlayEnabled"));
            // The colour is read as a Number and narrowed with intValue, so the check passes
            // whether the parser returns an Integer or a Long.
            assertEquals(0xB9F0AE, config.<Number>get("mapOverlay.targetColorRgb").intValue());
            // These keys are checked only for presence, not value; each key is passed as the
            // assertion message so a failure names the missing one.
            for (String key : List.of("exploredColorRgb", "exploredAccentColorRgb", "targetBackgroundAlpha",
                    "exploredBackgroundAlpha", "lineAlpha")) {
                assertTrue(config.contains("mapOverlay." + key), key);
            }
        }

        assertEquals(List.of("key.unboxingrecords.toggle_overlay", "key.unboxingrecords.mark_target_with_catalog"),
                Loader.keyMappings().stream().map(KeyMapping::getName).toList());

        // isInstance only needs one renderer of that class among those registered, whatever else
        // the handler holds.
        assertTrue(WorldMap.mapElementRenderHandler.renderers().stream().anyMatch(ChunkMarkerRenderer.class::isInstance));
        assertTrue(HudMod.INSTANCE.getMinimap().getOverMapRendererHandler().renderers().stream()
                .anyMatch(MinimapChunkMarkerRenderer.class::isInstance));
    }
}
