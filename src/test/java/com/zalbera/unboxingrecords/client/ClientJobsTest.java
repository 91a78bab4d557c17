/*
 * Drives client behaviour through the shared Host by pressing keys, opening screens, rendering
 * frames and sending packets, then reads the results from MarkerStore, ClientConfig and the
 * player's action bar. It covers sync packets held while the level, the player or the singleplayer
 * server is missing and applied in arrival order on the next tick; the overlay toggled by key O or
 * the world map button and persisted to the config file; key V marking the chunk of the targeted
 * block while a building catalog is in the offhand; and per-tick requests for missing building
 * info. Each test joins its own world, and any Lost Cities layout set through shops is cleared
 * after every test.
 */
package com.zalbera.unboxingrecords.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalbera.unboxingrecords.TestHost;
import com.zalbera.unboxingrecords.client.data.MarkerRecord;
import com.zalbera.unboxingrecords.client.data.MarkerStore;
import com.zalbera.unboxingrecords.config.ClientConfig;
import com.zalbera.unboxingrecords.network.ExplorationNetwork;
import com.zalbera.unboxingrecords.network.SyncChunkRecordPacket;

import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import mcjty.lostcities.LostCitiesStandIn;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.host.Host;
import standin.host.Loader;
import xaero.map.gui.GuiMap;

class ClientJobsTest {
    private static final String OW = "minecraft:overworld";
    private static final Minecraft MC = Minecraft.m_91087_();

    @AfterEach
    void noCity() {
        // Clearing the layout keeps one test's shop chunks from supplying building info to markers
        // in the next test.
        LostCitiesStandIn.clearLayout();
    }

    /** Lost Cities buildings "lostcities:building_shop" at chunks (x, z) for x in [from, to). */
    private static void shops(int from, int to, int z) throws Exception {
        // One JSON object per chunk; shops(1, 2, 2) yields the single entry {"x": 1, "z": 2,
        // "building": "lostcities:building_shop"} under the overworld key.
        String chunks = IntStream.range(from, to).mapToObj(x -> "{\"x\": " + x + ", \"z\": " + z
                + ", \"building\": \"lostcities:building_shop\"}").collect(Collectors.joining(","));
        // The layout is written to client-layout.json in the game folder, replacing any earlier
        // one, and loaded from that path.
        LostCitiesStandIn.loadLayout(Files.writeString(TestHost.GAME_DIR.resolve("client-layout.json"),
                "{\"dimensions\": {\"" + OW + "\": [" + chunks + "]}}"));
    }

    private static String marker(int x, int z) {
        MarkerRecord m = MarkerStore.find(OW, x, z);
        // Condenses a marker to "STATUS xCOUNT buildingId/buildingName" so a whole record compares
        // in one assertEquals, or null when the chunk has no marker.
        return m == null ? null : m.status + " x" + m.openedContainerCount + " " + m.buildingId + "/" + m.buildingName;
    }

    private static void sync(Host host, int x, String id, String name, boolean discovered, int count, boolean create) {
        // Every sync targets chunk z = 3 in the overworld; the last argument is passed through as
        // the packet's create flag.
        ExplorationNetwork.sendToPlayer(host.serverPlayer(), new SyncChunkRecordPacket(OW, x, 3, id, name, discovered, count, create));
    }

    /**
     * Press and release both happen before the tick, so the key is handled during that tick; the
     * result is the text of the last action bar message, or null if there is none.
     */
    private static String press(Host host, int key) {
        MC.pressKey(key);
        MC.releaseKey(key);
        host.tick();
        Component message = MC.f_91074_.lastActionBar();
        return message == null ? null : message.getString();
    }

    @Test
    void serverSyncIsHeldUntilTheClientIsReadyThenAppliedInOrder() {
        Host host = TestHost.joinNewWorld("c-sync");
        ClientLevel level = MC.f_91073_;
        LocalPlayer player = MC.f_91074_;
        // Each of the first three syncs arrives while one client prerequisite is cleared, first
        // the level, then the player, then the singleplayer server, and each is restored right
        // after.
        MC.f_91073_ = null;
        sync(host, 3, "lostcities:a", "A", true, 5, false);
        MC.f_91073_ = level;
        MC.f_91074_ = null;
        sync(host, 3, "lostcities:b", "", true, 2, false);
        MC.f_91074_ = player;
        MC.setSingleplayerServer(null);
        sync(host, 3, "", "C", false, 7, false);
        MC.setSingleplayerServer(host.server());
        assertNull(marker(3, 3));

        host.tick();
        // The three held syncs are applied in order: the id ends as b, the last name C replaces A,
        // empty strings leave earlier values, and the status stays DISCOVERED with count 5
        // although later syncs carried 2 with discovered true and 7 with discovered false.
        assertEquals("DISCOVERED x5 lostcities:b/C", marker(3, 3));
        sync(host, 4, "lostcities:d", "D", false, 7, false);
        // With the client ready, a sync with create false for an unmarked chunk leaves that chunk
        // without a marker.
        assertNull(marker(4, 3));
    }

    @Test
    void overlayToggledByKeyOrWorldMapButtonIsSavedAndAnnounced() {
        Host host = TestHost.joinNewWorld("c-overlay");
        // The mod's loaded config is found among Loader's configs so it can be reloaded from disk
        // below.
        var config = Loader.configs().stream().filter(c -> c.getModId().equals("unboxingrecords")).findFirst().orElseThrow();
        boolean before = ClientConfig.OVERLAY_ENABLED.get();
        // Starting from false makes the first O press turn the markers on.
        ClientConfig.OVERLAY_ENABLED.set(false);
        try {
            assertEquals("Chunk markers shown", press(host, GLFW.GLFW_KEY_O));
            // Resetting the value in memory and then reloading shows that true reached the file,
            // not just the in-memory value.
            ClientConfig.OVERLAY_ENABLED.set(false);
            config.load();
            assertTrue(ClientConfig.OVERLAY_ENABLED.get());

            MC.m_91152_(new GuiMap(null));
            // The first widget of the opened map screen is the one hovered and clicked; the point
            // lies 2 px right and below the position its two getters return.
            AbstractWidget button = (AbstractWidget) MC.f_91080_.m_6702_().get(0);
            int x = button.m_252754_() + 2;
            int y = button.m_252907_() + 2;
            assertEquals(List.of(List.of("Chunk markers: shown")), MC.renderFrame(x, y).tooltips());
            MC.mouseClick(x, y, 0);
            assertEquals("Chunk markers hidden", MC.f_91074_.lastActionBar().getString());
            assertEquals(List.of(List.of("Chunk markers: hidden")), MC.renderFrame(x, y).tooltips());
            // The reverse check: after the click, reloading must bring back false from the file.
            ClientConfig.OVERLAY_ENABLED.set(true);
            config.load();
            assertFalse(ClientConfig.OVERLAY_ENABLED.get());
        } finally {
            // The finally block closes the screen and restores and saves the original setting so
            // later tests see the config as before.
            MC.m_91152_(null);
            ClientConfig.OVERLAY_ENABLED.set(before);
            ClientConfig.save();
        }
    }

    @Test
    void catalogInOffhandMarksTheChunkOfTheTargetedBlock() throws Exception {
        Host host = TestHost.joinNewWorld("c-catalog");
        // One shop in chunk (1, 2), which holds block (20, 63, 40): 20 / 16 = 1 and 40 / 16 = 2.
        shops(1, 2, 2);
        LocalPlayer player = MC.f_91074_;
        player.setPos(20.5, 64, 40.5);
        // Pitch 90 looks straight down, so the targeted block is the solid one just below the
        // player's feet.
        player.setRot(0, 90);
        BlockPos below = new BlockPos(20, 63, 40);
        MC.f_91073_.setSolid(below, true);
        // Without a catalog in the offhand, V shows nothing.
        assertNull(press(host, GLFW.GLFW_KEY_V));
        player.setOffhandItem(new ItemStack(Host.BUILDING_CATALOG));
        // With the map screen open, holding V through a tick shows no message and creates no
        // marker.
        MC.m_91152_(new GuiMap(null));
        MC.pressKey(GLFW.GLFW_KEY_V);
        host.tick();
        MC.m_91152_(null);
        assertNull(player.lastActionBar());
        assertNull(marker(1, 2));

        // The first mark names the chunk by its default name; the second press reports it already
        // marked as Shop.
        assertEquals("Marked " + MarkerRecord.defaultName(1, 2) + " (chunk 1, 2)", press(host, GLFW.GLFW_KEY_V));
        assertEquals("Shop is already marked (chunk 1, 2)", press(host, GLFW.GLFW_KEY_V));
        MarkerRecord marked = MarkerStore.find(OW, 1, 2);
        // A hidden marker does not count as marked: pressing V again unhides it and reports a new
        // mark.
        marked.hidden = true;
        MarkerStore.save(marked);
        assertEquals("Marked Shop (chunk 1, 2)", press(host, GLFW.GLFW_KEY_V));
        assertFalse(MarkerStore.find(OW, 1, 2).hidden);

        MC.f_91073_.setSolid(below, false);
        // Pitch 0 looks level; with the floor gone the targeted block is at z = 140, and 140 / 16
        // = 8 gives chunk (1, 8).
        player.setRot(0, 0);
        MC.f_91073_.setSolid(new BlockPos(20, 65, 140), true);
        assertEquals("Marked " + MarkerRecord.defaultName(1, 8) + " (chunk 1, 8)", press(host, GLFW.GLFW_KEY_V));
        MC.f_91073_.setSolid(new BlockPos(20, 65, 140), false);
        assertEquals("No block in reach to mark", press(host, GLFW.GLFW_KEY_V));
    }

    @Test
    void missingBuildingInfoIsRequestedFourPerTickOncePerSession() throws Exception {
        Host host = TestHost.joinNewWorld("c-requests");
        // Six markers in chunks x = 100 to 105 on row z = 0, none with building info yet.
        for (int x = 100; x < 106; x++) {
            MarkerStore.createIfAbsent(OW, x, 0);
        }
        // The layout covers only 100 to 104; one tick resolves four markers, 100 to 103, leaving
        // 104 and 105.
        shops(100, 105, 0);
        host.tick();
        assertEquals(List.of(104, 105), missing());
        // The second tick resolves 104; 105 stays missing because the layout has no building
        // there.
        host.tick();
        assertEquals(List.of(105), missing());
        // Adding 105 to the layout changes nothing in this session, since 105 was already
        // requested once.
        shops(100, 106, 0);
        host.tick();
        assertEquals(List.of(105), missing());

        // Leaving and rejoining starts a new session, so 105 is requested again and now resolves
        // to the shop as a TARGET with count 0.
        host.leaveWorld();
        host.tick();
        host.joinWorld(TestHost.GAME_DIR.resolve("saves/c-requests"));
        host.tick();
        assertEquals(List.of(), missing());
        assertEquals("TARGET x0 lostcities:building_shop/Shop", marker(105, 0));
    }

    private static List<Integer> missing() {
        // Chunk x of each marker MarkerStore reports as lacking building info, in the order
        // returned.
        return MarkerStore.getMarkersWithoutBuildingInfo().stream().map(m -> m.chunkX).toList();
    }
}
