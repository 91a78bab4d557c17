/*
 * Drives the marker editor that Alt plus right-click opens on the world map. It covers opening the
 * editor over a chunk, editing boxes and mode buttons, saving, cancelling, and deleting through a
 * confirm screen. It also covers the clicks the map keeps for itself and layout scaling on a small
 * window. rightClick renders a frame at the point, presses Alt if asked, clicks button 1 and then
 * releases Alt; widget finds a child of the current screen by its exact message, and click, box
 * and retype build on it. stored flattens the saved marker into one string so one assertion checks
 * every field, and restore clears the layout, resets the window size and releases Alt between
 * tests.
 */
package com.zalbera.unboxingrecords.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalbera.unboxingrecords.TestHost;
import com.zalbera.unboxingrecords.client.compat.XaeroMapMouseAccess;
import com.zalbera.unboxingrecords.client.data.MarkerRecord;
import com.zalbera.unboxingrecords.client.data.MarkerStore;

import java.nio.file.Files;
import java.util.List;

import mcjty.lostcities.LostCitiesStandIn;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ConfirmScreen;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import xaero.map.gui.GuiMap;

class MarkerEditorTest {
    private static final String OW = "minecraft:overworld";
    private static final Minecraft MC = Minecraft.m_91087_();

    @AfterEach
    void restore() {
        LostCitiesStandIn.clearLayout();
        // The small-window test shrinks the window; this brings back the size under which point
        // (213, 120) lies over chunk (-3, 4).
        MC.m_91268_().setSize(854, 480, 2);
        MC.releaseKey(GLFW.GLFW_KEY_LEFT_ALT);
    }

    /** Opens the map centred so that GUI point (213, 120) is over chunk (-3, 4). */
    private static GuiMap openMap(String world) {
        TestHost.joinNewWorld(world);
        GuiMap map = new GuiMap(null);
        MC.m_91152_(map);
        map.setCenter(-40, 72);
        return map;
    }

    private static void rightClick(int x, int y, boolean alt) {
        MC.renderFrame(x, y);
        if (alt) {
            MC.pressKey(GLFW.GLFW_KEY_LEFT_ALT);
        }
        MC.mouseClick(x, y, 1);
        // Alt is released even when it was not pressed, so no later click or key sees it held.
        MC.releaseKey(GLFW.GLFW_KEY_LEFT_ALT);
    }

    private static AbstractWidget widget(String text) {
        // Every child is cast to AbstractWidget, and orElseThrow fails with NoSuchElementException
        // when no message matches exactly, so a relabelled button breaks the test at the lookup.
        return (AbstractWidget) MC.f_91080_.m_6702_().stream()
                .filter(w -> ((AbstractWidget) w).getMessage().getString().equals(text)).findFirst().orElseThrow();
    }

    private static void click(String text) {
        AbstractWidget w = widget(text);
        // Button 0 lands 2 past each of the widget's two coordinates, inside any widget at least
        // that large.
        MC.mouseClick(w.m_252754_() + 2, w.m_252907_() + 2, 0);
    }

    private static String box(String label) {
        return ((EditBox) widget(label)).m_94155_();
    }

    private static void retype(String label, String text) {
        click(label);
        // The length is read after click has focused the box, and one backspace per character
        // empties it before typing.
        for (int i = box(label).length(); i > 0; i--) {
            MC.pressKey(GLFW.GLFW_KEY_BACKSPACE);
        }
        MC.typeText(text);
    }

    private static String stored(int x, int z) {
        MarkerRecord m = MarkerStore.find(OW, x, z);
        // Returns null for no marker; otherwise the fields are joined by |, spaces and /, e.g.
        // "Kept||AUTO TARGET false CROSS|/" is name Kept, empty note, colour AUTO, status TARGET,
        // not hidden, style CROSS and no building id or name.
        return m == null ? null : m.name + "|" + m.note + "|" + m.colorMode + " " + m.status + " " + m.hidden
                + " " + m.styleMode + "|" + m.buildingId + "/" + m.buildingName;
    }

    @Test
    void altRightClickOpensEditorAndSaveStoresEdits() throws Exception {
        GuiMap map = openMap("marker-editor-save");
        // The layout puts lostcities:tower at chunk (-3, 4), the chunk under the click, so the
        // chunk info answered for the new marker carries that building.
        LostCitiesStandIn.loadLayout(Files.writeString(TestHost.GAME_DIR.resolve("editor-layout.json"),
                "{\"buildings\": {\"lostcities:tower\": {\"name\": \"Tall Tower\"}},"
                        + " \"dimensions\": {\"minecraft:overworld\": [{\"x\": -3, \"z\": 4, \"building\": \"lostcities:tower\"}]}}"));
        rightClick(213, 120, true);

        assertInstanceOf(MarkerEditorScreen.class, MC.f_91080_);
        // The Alt click goes to the editor, and the map's own menu stays closed.
        assertFalse(XaeroMapMouseAccess.hasNativeMenuOpen(map));
        // The chunk info asked of the server has reached the new marker.
        assertEquals("目标区块 -3, 4||AUTO TARGET false CROSS|lostcities:tower/Tall Tower", stored(-3, 4));
        assertTrue(MC.renderFrame(0, 0).texts().containsAll(
                List.of("Edit chunk marker", "Name", "Note", "minecraft:overworld, chunk -3, 4")));
        assertEquals("目标区块 -3, 4", box("Name"));

        retype("Name", "  Depot  " + "x".repeat(70));
        // The typed name is 9 + 70 = 79 characters, and the box keeps 64 of them.
        assertEquals(64, box("Name").length());
        retype("Name", "  Depot ");
        // Leading and trailing spaces are trimmed on save, as the stored "Depot|loot here" shows.
        retype("Note", " loot here ");
        // Each click moves a button one step. The colour chain Auto, Green, White ends on Gold,
        // Target turns Discovered, Visible turns Hidden, and the style chain Cross, Corners ends
        // on Diamond.
        for (String label : List.of("Color: Auto", "Color: Green", "Color: White", "Status: Target", "Visible",
                "Style: Cross", "Style: Corners")) {
            click(label);
        }
        assertTrue(MC.renderFrame(0, 0).texts().containsAll(
                List.of("Color: Gold", "Status: Discovered", "Hidden", "Style: Diamond")));
        click("Save");

        // Save returns to the very map screen the editor was opened from.
        assertSame(map, MC.f_91080_);
        assertEquals("Depot|loot here|GOLD DISCOVERED true DIAMOND|lostcities:tower/Tall Tower", stored(-3, 4));
    }

    @Test
    void cancelDeleteAndRefusedClicks() {
        GuiMap map = openMap("marker-editor-branches");
        // Cancel and Escape drop a marker made for the editor.
        rightClick(213, 120, true);
        click("Cancel");
        assertSame(map, MC.f_91080_);
        // The marker made when the editor opened is gone after Cancel and after Escape.
        assertNull(stored(-3, 4));
        rightClick(213, 120, true);
        MC.pressEscape();
        assertSame(map, MC.f_91080_);
        assertNull(stored(-3, 4));

        // Cancel keeps an existing marker as stored; a blank name saves as the default name.
        rightClick(213, 120, true);
        retype("Name", "   ");
        click("Save");
        // With no layout loaded the building id and name stay empty, and the blank name was
        // replaced by the default.
        assertEquals("目标区块 -3, 4||AUTO TARGET false CROSS|/", stored(-3, 4));
        rightClick(213, 120, true);
        retype("Name", "Kept");
        click("Save");
        rightClick(213, 120, true);
        assertEquals("Kept", box("Name"));
        click("Color: Auto");
        click("Cancel");
        // The colour change made before Cancel is not stored.
        assertEquals("Kept||AUTO TARGET false CROSS|/", stored(-3, 4));

        // Delete declined returns to the same editor with its choices; confirmed deletes.
        rightClick(213, 120, true);
        // Kept so the test can check that declining the delete returns to this instance, still
        // showing the unsaved Green.
        MarkerEditorScreen editor = (MarkerEditorScreen) MC.f_91080_;
        click("Color: Auto");
        click("Delete");
        assertInstanceOf(ConfirmScreen.class, MC.f_91080_);
        assertTrue(MC.renderFrame(0, 0).texts().containsAll(
                List.of("Delete this marker?", "Kept will be removed from the map.")));
        click("No");
        assertSame(editor, MC.f_91080_);
        assertTrue(MC.renderFrame(0, 0).texts().contains("Color: Green"));
        assertEquals("Kept||AUTO TARGET false CROSS|/", stored(-3, 4));
        click("Delete");
        click("Yes");
        assertSame(map, MC.f_91080_);
        assertNull(stored(-3, 4));

        // Without Alt, or over the map's toggle button, the map gets the click and nothing opens.
        rightClick(213, 120, false);
        assertSame(map, MC.f_91080_);
        assertTrue(XaeroMapMouseAccess.hasNativeMenuOpen(map));
        map.closeRightClickMenu();
        rightClick(330, 215, true);
        assertSame(map, MC.f_91080_);
        assertTrue(XaeroMapMouseAccess.hasNativeMenuOpen(map));
        // None of the refused clicks created a marker, and the one deleted above stays gone.
        assertTrue(MarkerStore.getVisibleMarkers(OW).isEmpty());
    }

    @Test
    void layoutScaleIsClampedOnASmallWindow() {
        openMap("marker-editor-small");
        MC.m_91268_().setSize(400, 200, 2);
        // The editor is built directly over the current map screen with a fresh record, so only
        // its layout is under test.
        MC.m_91152_(new MarkerEditorScreen(MC.f_91080_, new MarkerRecord(OW, 0, 0), false));
        // Height 100 would give 88/253; the scale stays at 0.68: 51 -> 35, 225 -> 153.
        assertEquals(35, widget("Name").m_252907_());
        AbstractWidget save = widget("Save");
        // The clamped factor scales each offset: 225 × 0.68 = 153 and 51 × 0.68 = 34.68, shown at
        // 35.
        assertEquals(153, save.m_252907_());
        assertEquals(70, save.getWidth());
    }
}
