/*
 * Checks that the world map paints chunk markers and their tooltips. It opens a fresh world's map
 * at a fixed centre and scale, renders one frame with the mouse at a chosen chunk, then reads back
 * pixels and tooltip lines. Expected colours come from the Markers blending helpers fed with the
 * config colours and alphas, so the tests follow changes to those settings. Each test calls open
 * first and render before px, since px reads the image of the frame last kept in g. The overlay
 * switch is read per instance and set back after each test.
 */
package com.zalbera.unboxingrecords.client.render;

import static com.zalbera.unboxingrecords.client.render.Markers.OFFICE;
import static com.zalbera.unboxingrecords.client.render.Markers.OW;
import static com.zalbera.unboxingrecords.client.render.Markers.add;
import static com.zalbera.unboxingrecords.client.render.Markers.back;
import static com.zalbera.unboxingrecords.client.render.Markers.explored;
import static com.zalbera.unboxingrecords.client.render.Markers.line;
import static com.zalbera.unboxingrecords.client.render.Markers.over;
import static com.zalbera.unboxingrecords.client.render.Markers.target;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalbera.unboxingrecords.TestHost;
import com.zalbera.unboxingrecords.client.data.MarkerRecord;
import com.zalbera.unboxingrecords.client.data.MarkerStore;
import com.zalbera.unboxingrecords.config.ClientConfig;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import xaero.map.gui.GuiMap;

class WorldMapMarkerTest {
    /**
     * Opaque colour of the empty map under the glyphs; every expected glyph colour is blended over
     * it, and a pixel equal to it means nothing was drawn there.
     */
    static final int MAP = 0xFF2B3A2B;
    /**
     * Read when the instance is built, before a test switches the overlay, so restore can put it
     * back even after a failed assertion.
     */
    final boolean overlay = ClientConfig.OVERLAY_ENABLED.get();
    GuiMap map;
    GuiGraphics g;

    @AfterEach
    void restore() {
        ClientConfig.OVERLAY_ENABLED.set(overlay);
    }

    /** A fresh world's map at scale 2, chunk (x, z) drawn at (213 + 32x, 120 + 32z). */
    void open(String world) {
        TestHost.joinNewWorld(world);
        ClientConfig.OVERLAY_ENABLED.set(true);
        map = new GuiMap(null);
        Minecraft.m_91087_().m_91152_(map);
        // The centre and scale fix the mapping that render and px assume, (213 + 32x, 120 + 32z)
        // for chunk (x, z); changing either moves every expected pixel.
        map.setCenter(8.25D, 8.0D);
        map.setScale(2.0D);
    }

    /** Renders with the mouse over chunk (x, z)'s centre, or at the bottom left. */
    List<List<String>> render(int x, int z) {
        // Chunk (-6, 3) puts the cursor at (213 - 192, 120 + 96) = (21, 216), the bottom-left spot
        // the tests use so that no marker is hovered.
        g = Minecraft.m_91087_().renderFrame(213 + 32 * x, 120 + 32 * z);
        return g.tooltips();
    }

    /** Glyph pixel (gx, gy) of the marker of chunk (x, z). */
    int px(int x, int z, int gx, int gy) {
        // At scale 2 each glyph pixel spans two screen pixels, so glyph offset (gx, gy) sits 2gx,
        // 2gy from the chunk's point; px(-2, 0, -8, -8) reads screen (213 - 64 - 16, 120 - 16) =
        // (133, 104).
        return g.image().getRGB(213 + 32 * x + 2 * gx, 120 + 32 * z + 2 * gy);
    }

    @Test
    void theWorldMapDrawsVisibleMarkersOfItsDimensionScaledAtTheirChunks() {
        open("issue5-map");
        // Chunk -2 is an undiscovered office target, chunk 0 a discovered office, chunk 2 a marker
        // with no building that is then hidden, and chunk 4 a marker in the nether.
        add(-2, 0, false, OFFICE, "AUTO", "CROSS");
        add(0, 0, true, OFFICE, "AUTO", "CROSS");
        add(2, 0, false, "", "AUTO", "CROSS");
        MarkerRecord hidden = MarkerStore.find(OW, 2, 0);
        hidden.hidden = true;
        MarkerStore.save(hidden);
        MarkerStore.createIfAbsent("minecraft:the_nether", 4, 0);
        render(-6, 3);

        int t = target();
        // Offset -9 lies just outside the glyph, -8 is background only, and (-7, -7) and (0, 0)
        // fall on the cross's lines, all in the target colour with the undiscovered alphas.
        assertEquals(MAP, px(-2, 0, -9, -9));
        assertEquals(back(MAP, t, false), px(-2, 0, -8, -8));
        assertEquals(line(MAP, t, false, false), px(-2, 0, -7, -7));
        assertEquals(line(MAP, t, false, false), px(-2, 0, 0, 0));
        // The region glyph of a discovered Highrise Office: purple corners, a white T2 and the orange pattern, no frame.
        assertEquals(0xFFD946E8, px(0, 0, -7, -8));
        assertEquals(0xFFF5F2EA, px(0, 0, -6, -5));
        assertEquals(0xFFFFA928, px(0, 0, -2, 3));
        assertEquals(back(MAP, explored(), true), px(0, 0, 6, 0));
        // The hidden marker and the nether marker leave the bare map at their chunk centres.
        assertEquals(MAP, px(2, 0, 0, 0));
        assertEquals(MAP, px(4, 0, 0, 0));

        ClientConfig.OVERLAY_ENABLED.set(false);
        render(-6, 3);
        assertEquals(MAP, px(-2, 0, 0, 0));
    }

    @Test
    void aHoveredMarkerGetsItsTooltipUnlessOverAWidgetOrMenuOrOverlayOff() {
        open("issue5-tooltip");
        // Chunk 0 is discovered with colour mode GREEN, which paints in the target colour; chunk
        // -2 is undiscovered, and chunk (4, 3) sits where the toggle button is drawn.
        add(0, 0, true, OFFICE, "GREEN", "CROSS");
        add(-2, 0, false, OFFICE, "AUTO", "CROSS");
        add(4, 3, true, OFFICE, "AUTO", "CROSS");
        for (int x : new int[] {0, -2}) {
            MarkerRecord marker = MarkerStore.find(OW, x, 0);
            marker.name = "Tower " + x;
            marker.note = "Roof";
            MarkerStore.save(marker);
        }

        // A discovered marker's tooltip lists name, region, container count and note, while the
        // undiscovered one at chunk -2 shows only its name although it has a note too.
        assertEquals(List.of(List.of("Tower 0", "Region: Highrise office", "Opened containers: 3", "Roof")), render(0, 0));
        // The box starts 12 - 3 px right of and below the cursor, over the glyph's bright cross.
        assertEquals(line(MAP, target(), true, true), px(0, 0, 4, 4));
        // One glyph step further in, the tooltip box covers the raised line at alpha 0xF0.
        assertEquals(over(line(MAP, target(), true, true), 0x100010, 0xF0), px(0, 0, 5, 5));
        assertEquals(List.of(List.of("Tower -2")), render(-2, 0));
        // Chunk (4, 3) lies under the overlay toggle button.
        assertEquals(List.of(List.of("Chunk markers: shown")), render(4, 3));
        // While the map's own right-click menu is open no tooltip is given; after it closes, the
        // overlay switch alone hides it.
        map.openRightClickMenu();
        assertEquals(List.of(), render(0, 0));
        map.closeRightClickMenu();
        ClientConfig.OVERLAY_ENABLED.set(false);
        assertEquals(List.of(), render(0, 0));
    }

    @Test
    void modesPickColourAccentAndStyleAndOnlyDiscoveredAutoCrossGetsTheRegionGlyph() {
        open("issue5-rules");
        add(-4, 0, true, "lostcities:tower", "AUTO", "CROSS");
        add(-2, 0, true, OFFICE, "GREEN", "CROSS");
        add(0, 0, true, OFFICE, "AUTO", "DIAMOND");
        add(2, 0, false, "", "GOLD", "CORNERS");
        add(4, 0, false, "", "WHITE", "CROSS");
        render(-6, 3);
        int e = explored();
        int t = target();
        // GOLD mode paints this fixed colour rather than a config colour.
        int gold = 0xD6B26D;
        int accent = ClientConfig.EXPLORED_ACCENT_COLOR_RGB.get();
        // The accent pixel at offset (-6, -8) is blended at alpha 245 over the explored
        // background; per channel that is rgb × 245/255 + dst × 10/255, so a channel of 255 over
        // 43 gives round(245 + 1.69) = 247.
        assertEquals(over(back(MAP, e, true), accent, 245), px(-4, 0, -6, -8));
        // GREEN on a discovered marker uses the target colour with the discovered background alpha
        // and shows no accent.
        assertEquals(back(MAP, t, true), px(-2, 0, -8, -8));
        assertEquals(line(MAP, t, true, false), px(-2, 0, -7, -7));
        assertEquals(over(back(MAP, e, true), accent, 245), px(0, 0, -6, -8));
        // DIAMOND draws a line at (-6, -1) but leaves (-3, -3) as background, where a cross has
        // its diagonal.
        assertEquals(line(MAP, e, true, false), px(0, 0, -6, -1));
        assertEquals(back(MAP, e, true), px(0, 0, -3, -3));
        assertEquals(back(MAP, gold, false), px(2, 0, -8, -8));
        // CORNERS draws a line at (-5, -7) but not at (0, -7), so each corner piece stops short of
        // the edge's middle.
        assertEquals(line(MAP, gold, false, false), px(2, 0, -5, -7));
        assertEquals(back(MAP, gold, false), px(2, 0, 0, -7));
        // WHITE paints with the explored colour but keeps the undiscovered background alpha, and
        // it gets the accent.
        assertEquals(over(back(MAP, e, false), accent, 245), px(4, 0, -6, -8));
        assertEquals(line(MAP, e, false, false), px(4, 0, 0, 0));
    }
}
