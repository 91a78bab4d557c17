/*
 * Checks how MarkerStore persists markers: one JSON file per world under config/unboxingrecords,
 * named from a hash of a world key and holding that key, where the key comes from the save folder,
 * else the server address, else a per-session id. It also checks that a local save keeps stored
 * server info, that deleting a discovered marker keeps server syncs from restoring it, and how
 * MarkerRecord normalises fields and picks its display name.
 */
package com.zalbera.unboxingrecords.client.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.zalbera.unboxingrecords.TestHost;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.loading.FMLPaths;
import org.junit.jupiter.api.Test;
import standin.host.Host;

class MarkerStoreTest {
    private static final String OW = "minecraft:overworld";

    private static Path file(String worldKey) throws Exception {
        // The file name uses the first 8 bytes of the key's SHA-256, written as 16 lowercase hex
        // digits.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(worldKey.getBytes(StandardCharsets.UTF_8));
        return dir().resolve("markers-" + HexFormat.of().formatHex(digest, 0, 8) + ".json");
    }

    private static Path dir() {
        return FMLPaths.CONFIGDIR.get().resolve("unboxingrecords");
    }

    private static String worldKey(Path file) {
        try {
            // Reads the worldKey field the store writes into each file.
            return JsonParser.parseString(Files.readString(file)).getAsJsonObject().get("worldKey").getAsString();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    @Test
    void markersLiveInOneFilePerWorld() throws Exception {
        Host host = TestHost.joinNewWorld("c-world-a");
        Path world = TestHost.GAME_DIR.resolve("saves/c-world-a");
        // A singleplayer key is "singleplayer:" followed by the save folder's absolute path.
        String key = "singleplayer:" + world;
        MarkerStore.createIfAbsent(OW, 7, -7);
        Path fileA = file(key);
        assertEquals(key, worldKey(fileA));

        TestHost.joinNewWorld("c-world-b");
        // World b has its own file, so a's marker is absent there, and b's marker does not appear
        // after rejoining a.
        assertNull(MarkerStore.find(OW, 7, -7));
        MarkerStore.createIfAbsent(OW, 1, 1);
        host.joinWorld(world);
        assertNotNull(MarkerStore.find(OW, 7, -7));
        assertNull(MarkerStore.find(OW, 1, 1));

        host.leaveWorld();
        // With no world joined, no marker is found.
        assertNull(MarkerStore.find(OW, 7, -7));
        // Changing the key inside a's file makes its content stop matching; rejoining then loads
        // no markers from it although the file name still fits.
        Files.writeString(fileA, Files.readString(fileA).replace(key, key + "-other"));
        host.joinWorld(world);
        assertNull(MarkerStore.find(OW, 7, -7));
    }

    @Test
    void withoutASaveTheWorldKeyIsTheServerAddressElseTheSession() throws Exception {
        TestHost.host().leaveWorld();
        Minecraft mc = Minecraft.m_91087_();
        // No save and no singleplayer world: a nether level is set by hand so markers have a
        // dimension.
        mc.f_91073_ = new ClientLevel(Level.NETHER, null);
        try {
            mc.setCurrentServer(new ServerData(" Play.Example.COM "));
            MarkerStore.createIfAbsent("minecraft:the_nether", 2, 2);
            // With a server set, the key is "multiplayer:" plus the address trimmed and
            // lowercased.
            assertTrue(Files.exists(file("multiplayer:play.example.com")));
            // A blank address falls back to a session key, so the marker stored under the server
            // key is not found.
            mc.setCurrentServer(new ServerData(" "));
            assertNull(MarkerStore.find("minecraft:the_nether", 2, 2));
            MarkerStore.createIfAbsent("minecraft:the_nether", 3, 3);
        } finally {
            mc.f_91073_ = null;
            mc.setCurrentServer(null);
        }
        List<Path> sessionFiles;
        try (Stream<Path> files = Files.list(dir())) {
            sessionFiles = files.filter(f -> worldKey(f).startsWith("session:")).toList();
        }
        for (Path f : sessionFiles) {
            // Every session file is named by the hash of the key it holds.
            assertEquals(file(worldKey(f)), f);
        }
        // A session key is "session:", a 36-character id of hex digits and dashes, "|" and the
        // dimension.
        assertTrue(sessionFiles.stream().anyMatch(f -> worldKey(f).matches("session:[0-9a-f-]{36}\\|minecraft:the_nether")));
    }

    @Test
    void saveKeepsStoredInfoAndDeleteSuppressesOnlyDiscoveredMarkers() {
        Host host = TestHost.joinNewWorld("c-save");
        // Server info for chunk (0, 0): building lostcities:x named X, discovered, count 5, create
        // true.
        MarkerStore.applyServerInfo(OW, 0, 0, "lostcities:x", "X", true, 5, true);
        MarkerRecord edit = new MarkerRecord(OW, 0, 0);
        edit.name = " ";
        edit.note = "n";
        edit.openedContainerCount = 3;
        // The local edit keeps the stored building info, count 5 and DISCOVERED over its own count
        // 3, takes the note, and its blank name becomes the default name.
        MarkerStore.save(edit);
        MarkerRecord m = MarkerStore.find(OW, 0, 0);
        assertEquals(List.of(MarkerRecord.defaultName(0, 0), "n", "lostcities:x", "X", 5, "DISCOVERED"),
                List.of(m.name, m.note, m.buildingId, m.buildingName, m.openedContainerCount, m.status));

        // A deleted discovered marker stays suppressed after a reload; an explicit creation lifts that, and a
        // deleted target is not suppressed.
        MarkerStore.delete(OW, 0, 0);
        host.leaveWorld();
        assertNull(MarkerStore.find(OW, 0, 0));
        host.joinWorld(TestHost.GAME_DIR.resolve("saves/c-save"));
        MarkerStore.applyServerInfo(OW, 0, 0, "", "", true, 1, false);
        assertNull(MarkerStore.find(OW, 0, 0));
        MarkerStore.createIfAbsent(OW, 0, 0);
        MarkerStore.delete(OW, 0, 0);
        MarkerStore.applyServerInfo(OW, 0, 0, "", "", true, 1, false);
        assertNotNull(MarkerStore.find(OW, 0, 0));
    }

    @Test
    void recordNormalisesAndNamesByCustomNameThenBuildingThenChunk() {
        TestHost.joinNewWorld("c-record");
        // A record built with no arguments, every field then set to a blank, null, negative or
        // oddly cased value.
        MarkerRecord r = new MarkerRecord();
        r.dimension = " ";
        r.name = r.note = r.buildingId = r.buildingName = null;
        r.openedContainerCount = -2;
        r.status = " discovered ";
        r.colorMode = "gold ";
        r.styleMode = "Diamond";
        r.createdAt = 0;
        r.updatedAt = -1;
        // Blank dimension becomes the overworld, null strings become empty, a negative count
        // becomes 0, status, colour and style are trimmed and upper-cased, and non-positive
        // timestamps become one creation time copied into updatedAt.
        r.normalize();
        assertEquals(List.of(OW, "", "", "", "", 0, "DISCOVERED", "GOLD", "DIAMOND", true),
                List.of(r.dimension, r.name, r.note, r.buildingId, r.buildingName, r.openedContainerCount, r.status,
                        r.colorMode, r.styleMode, r.createdAt > 0 && r.updatedAt == r.createdAt));
        r.dimension = " minecraft:the_end ";
        r.status = "lost";
        r.colorMode = null;
        r.styleMode = "wavy";
        // Unknown values fall back to TARGET, AUTO and CROSS, and the dimension is trimmed.
        r.normalize();
        assertEquals(List.of("minecraft:the_end", "TARGET", "AUTO", "CROSS"), List.of(r.dimension, r.status, r.colorMode, r.styleMode));

        MarkerRecord m = new MarkerRecord(OW, 1, 2);
        assertEquals(MarkerRecord.defaultName(1, 2), m.displayName());
        m.buildingId = "lostcities:building_market";
        // A recognised building id gives Shop, which wins over the stored building name.
        assertEquals("Shop", m.displayName());
        m.buildingName = "Corner Store";
        assertEquals("Shop", m.displayName());
        m.buildingId = "";
        assertEquals("Corner Store", m.displayName());
        // A custom name wins over everything; with none, the order is building id, then building
        // name, then the chunk's default name.
        m.name = "Base";
        assertEquals("Base", m.displayName());
    }
}
