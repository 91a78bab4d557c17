/*
 * Renders frames with the HUD minimap and reads single pixels and tooltips to check that chunk
 * markers land where the minimap handler's zoom puts them. The Markers helpers add markers and
 * compute the expected background and line colours; BG is the colour expected wherever nothing is
 * drawn. Each test joins a fresh world with the overlay on and the player in block (8, 8);
 * teardown restores the overlay and zoom 1.
 */
package com.zalbera.unboxingrecords.client.minimap;

import static com.zalbera.unboxingrecords.client.render.Markers.add;
import static com.zalbera.unboxingrecords.client.render.Markers.back;
import static com.zalbera.unboxingrecords.client.render.Markers.line;
import static com.zalbera.unboxingrecords.client.render.Markers.target;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalbera.unboxingrecords.TestHost;
import com.zalbera.unboxingrecords.config.ClientConfig;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import xaero.common.HudMod;

/** The minimap is centred at GUI (357, 70), 64 px to each edge, on the player's block (8, 8). */
class MinimapMarkerTest {
    static final int BG = 0xFF1E2A1E;
    /**
     * Read when JUnit creates the instance, before the test changes the setting; JUnit creates one
     * instance per test method by default.
     */
    final boolean overlay = ClientConfig.OVERLAY_ENABLED.get();
    GuiGraphics g;

    @AfterEach
    void restore() {
        ClientConfig.OVERLAY_ENABLED.set(overlay);
        zoom(1.0D);
    }

    static void zoom(double zoom) {
        HudMod.INSTANCE.getMinimap().getOverMapRendererHandler().setZoom(zoom);
    }

    static void join(String world, double zoom) {
        TestHost.joinNewWorld(world);
        ClientConfig.OVERLAY_ENABLED.set(true);
        Minecraft.m_91087_().f_91074_.setPos(8.5D, 64.0D, 8.5D);
        zoom(zoom);
    }

    int px(int x, int y) {
        // ARGB colour at one pixel of the last rendered frame.
        return g.image().getRGB(x, y);
    }

    @Test
    void theHudMinimapDrawsMarkersAtTheHandlersZoomAndTheHoveredOnesTooltip() {
        join("issue5-minimap", 2.0D);
        add(1, 0, false, "", "AUTO", "CROSS");
        add(-20, 0, false, "", "AUTO", "CROSS");
        // The mouse at (389, 70) is 32 px east of the centre, over chunk (1, 0).
        g = Minecraft.m_91087_().renderFrame(389, 70);

        // Chunk (1, 0) is 16 blocks east: 32 px at zoom 2, its glyph 32 px wide.
        assertEquals(List.of(List.of("目标区块 1, 0")), g.tooltips());
        // (373, 54) lies just inside the chunk's top-left corner, where the background is drawn,
        // and (371, 52) just outside it.
        assertEquals(back(BG, target(), false), px(373, 54));
        assertEquals(line(BG, target(), false, true), px(389, 70));
        assertEquals(BG, px(371, 52));
        // Chunk (-20, 0) is beyond the west edge: drawn there, highlighted.
        assertEquals(line(BG, target(), false, true), px(293, 70));
    }

    @Test
    void edgeMarkersShowOnlyForModesAllowingItAndABadZoomFallsBackToTheInfoScale() {
        // Zoom 100 is the bad zoom, so markers are placed at the fallback scale.
        join("issue5-minimap-rules", 100.0D);
        add(0, 0, false, "", "AUTO", "CROSS");
        add(1, 0, true, "", "AUTO", "CROSS");
        add(-1, 0, false, "", "GOLD", "CROSS");
        add(0, -1, false, "", "WHITE", "CROSS");
        add(0, 1, true, "", "GREEN", "CROSS");
        g = Minecraft.m_91087_().renderFrame(0, 0);

        // (349, 62) lies inside chunk (0, 0)'s background at that scale and (348, 61) just
        // outside.
        assertEquals(back(BG, target(), false), px(349, 62));
        assertEquals(BG, px(348, 61));
        // The four neighbours are checked at the map edges, 357 ± 64 and 70 ± 64 give x 420 and
        // 293, y 6 and 133; only the GOLD and GREEN markers leave a colour there.
        assertEquals(BG, px(420, 70));
        assertEquals(line(BG, 0xD6B26D, false, true), px(293, 70));
        assertEquals(BG, px(357, 6));
        assertEquals(line(BG, target(), true, true), px(357, 133));
    }
}
