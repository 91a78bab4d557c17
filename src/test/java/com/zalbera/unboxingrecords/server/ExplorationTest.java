/*
 * Tests the server-side exploration records and how they reach the client's markers. Calling
 * m_59640_ on a loot container with the server player, or unpackLootTable on a Lootr container,
 * adds the container to that player's record for its chunk in ExplorationSavedData. The record
 * also holds the loot table and any building the Lost Cities layout gives. Records sync to
 * MarkerStore after a tick, on login and on chunk info requests, and they are saved and loaded
 * with the world. The helpers place containers, load a layout file, and flatten saved records and
 * client markers into strings so each assertion checks a whole record; noCity clears the layout
 * before and after every test.
 */
package com.zalbera.unboxingrecords.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zalbera.unboxingrecords.TestHost;
import com.zalbera.unboxingrecords.client.data.MarkerStore;
import com.zalbera.unboxingrecords.compat.lostcities.LostCitiesCompat;
import com.zalbera.unboxingrecords.network.ExplorationNetwork;
import com.zalbera.unboxingrecords.server.data.ExplorationSavedData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.IntStream;

import mcjty.lostcities.LostCitiesStandIn;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import noobanidus.mods.lootr.block.entities.LootrBarrelBlockEntity;
import noobanidus.mods.lootr.block.entities.LootrChestBlockEntity;
import noobanidus.mods.lootr.block.entities.LootrShulkerBlockEntity;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.host.Host;

class ExplorationTest {
    static final String OW = "minecraft:overworld";
    static final UUID ME = Host.PLAYER_UUID;
    /**
     * A second player; the login test checks that its records give this client no marker, and
     * savedDataRules that lookups for it find nothing.
     */
    static final UUID OTHER = new UUID(0, 2);
    static final ResourceLocation DUNGEON = new ResourceLocation("minecraft:chests/simple_dungeon");
    /**
     * Chunk 0 holds a named building, chunk 1 a building id with no name, and chunk 2 a
     * multi-building entry with no building id.
     */
    static final String CITY = """
            {"buildings": {"lostcities:tower": {"name": "Tall Tower"}, "lostcities:building_office_2/part": {}},
             "dimensions": {"minecraft:overworld": [{"x": 0, "z": 0, "building": "lostcities:tower"},
               {"x": 1, "z": 0, "building": "lostcities:building_office_2/part"},
               {"x": 2, "z": 0, "multi": "lostcities:multi_hotel"}]}}""";

    @BeforeEach
    @AfterEach
    void noCity() {
        LostCitiesStandIn.clearLayout();
    }

    private static void layout(String json) throws Exception {
        LostCitiesStandIn.loadLayout(Files.writeString(TestHost.GAME_DIR.resolve("layout.json"), json));
    }

    private static ExplorationSavedData data(Host h) {
        return ExplorationSavedData.get(h.server());
    }

    private static RandomizableContainerBlockEntity chest(Host h, int x, int y, int z, ResourceLocation table) {
        RandomizableContainerBlockEntity chest = new RandomizableContainerBlockEntity(new BlockPos(x, y, z));
        // A null table leaves the container with no loot table, which the vanilla test expects to
        // go unrecorded.
        chest.setLootTable(table);
        h.server().m_129783_().setBlockEntity(chest);
        return chest;
    }

    /** Each record as saved: dimension@x,z, container count, loot tables, building id/name. */
    private static List<String> saved(ExplorationSavedData d) {
        List<String> out = new ArrayList<>();
        // NBT type 10 is compound, 4 long and 8 string, so Containers is counted as a list of
        // longs and LootTables is read as strings.
        for (Tag player : d.m_7176_(new CompoundTag()).m_128437_("Players", 10)) {
            for (Tag chunk : ((CompoundTag) player).m_128437_("Chunks", 10)) {
                CompoundTag c = (CompoundTag) chunk;
                out.add(c.m_128461_("Dimension") + "@" + c.m_128451_("ChunkX") + "," + c.m_128451_("ChunkZ")
                        + " x" + c.m_128437_("Containers", 4).size() + " "
                        + c.m_128437_("LootTables", 8).stream().map(t -> ((StringTag) t).value()).toList()
                        + " " + c.m_128461_("BuildingId") + "/" + c.m_128461_("BuildingName"));
            }
        }
        return out;
    }

    private static String marker(String dimension, int x, int z) {
        var m = MarkerStore.find(dimension, x, z);
        return m == null ? null : m.status + " x" + m.openedContainerCount + " " + m.buildingId + "/" + m.buildingName;
    }

    @Test
    void vanillaLootContainerIsRecordedAndMarked() {
        Host h = TestHost.joinNewWorld("loot-vanilla");
        // Block (-17, 40) is in chunk (floor(-17/16), floor(40/16)) = (-2, 2), and (-20, 33) falls
        // in the same chunk, hence one record with two containers.
        RandomizableContainerBlockEntity first = chest(h, -17, 64, 40, DUNGEON);
        first.m_59640_(h.serverPlayer());
        h.tick();
        // The marker is deleted between the two chests, and the second chest's sync makes it
        // again.
        MarkerStore.delete(OW, -2, 2);
        chest(h, -20, 70, 33, DUNGEON).m_59640_(h.serverPlayer());
        // The chest with no loot table and the one passed the client player leave no record, as
        // the single saved entry shows.
        chest(h, 100, 64, 100, null).m_59640_(h.serverPlayer());
        chest(h, 200, 64, 200, DUNGEON).m_59640_(Minecraft.m_91087_().f_91074_);
        h.tick();

        assertEquals(List.of(OW + "@-2,2 x2 [" + DUNGEON + "] /"), saved(data(h)));
        // Recreated after the delete: this sync allows automatic creation.
        assertEquals("DISCOVERED x2 /", marker(OW, -2, 2));
    }

    @Test
    void lootrContainersRecordTheTablePassedIn() {
        Host h = TestHost.joinNewWorld("loot-lootr");
        var chest = new LootrChestBlockEntity(new BlockPos(1, 64, 1));
        var barrel = new LootrBarrelBlockEntity(new BlockPos(17, 64, 1));
        var shulker = new LootrShulkerBlockEntity(new BlockPos(33, 64, 1));
        List.of(chest, barrel, shulker).forEach(h.server().m_129783_()::setBlockEntity);
        // Blocks x 1, 17 and 33 fall in chunks 0, 1 and 2; the table given to unpackLootTable is
        // the one saved, and a null table still counts the container, with an empty table list.
        chest.unpackLootTable(h.serverPlayer(), null, new ResourceLocation("lootr:a"), 1L);
        barrel.unpackLootTable(h.serverPlayer(), null, DUNGEON, 2L);
        shulker.unpackLootTable(h.serverPlayer(), null, null, 3L);

        assertEquals(List.of(OW + "@0,0 x1 [lootr:a] /", OW + "@1,0 x1 [" + DUNGEON + "] /", OW + "@2,0 x1 [] /"),
                saved(data(h)));
    }

    @Test
    void lostCitiesBuildingIsRecordedAndSynced() throws Exception {
        Host h = TestHost.joinNewWorld("loot-city");
        layout(CITY);
        // Chests at x 8, 24, 40 and -8 land in chunks 0, 1, 2 and -1; the last is outside the
        // layout and gets an empty building id and name.
        for (int x : new int[] {8, 24, 40, -8}) {
            chest(h, x, 64, 8, DUNGEON).m_59640_(h.serverPlayer());
        }
        h.tick();

        String at = " x1 [" + DUNGEON + "] ";
        // A building with no name in the layout is saved with a derived name ("Office"), and the
        // multi entry's id yields "Multi hotel".
        assertEquals(List.of(OW + "@0,0" + at + "lostcities:tower/Tall Tower",
                OW + "@1,0" + at + "lostcities:building_office_2/part/Office",
                OW + "@2,0" + at + "lostcities:multi_hotel/Multi hotel", OW + "@-1,0" + at + "/"),
                saved(data(h)));
        assertEquals("DISCOVERED x1 lostcities:building_office_2/part/Office", marker(OW, 1, 0));
    }

    @Test
    void loginSyncsStoredRecordsButNoDeletedMarker() {
        Host h = TestHost.joinNewWorld("login");
        var d = data(h);
        d.recordLoot(ME, OW, 1, 1, 5L, "t:a", "lostcities:tower", "Tall Tower");
        // A second container in the same chunk with null building info raises the count to 2 and
        // keeps the building stored first.
        d.recordLoot(ME, OW, 1, 1, 6L, null, null, null);
        d.recordLoot(ME, "minecraft:the_nether", -3, 4, 7L, null, null, null);
        d.recordLoot(OTHER, OW, 9, 9, 8L, null, null, null);
        chest(h, 160, 64, 160, DUNGEON).m_59640_(h.serverPlayer());
        // Block (160, 160) is in chunk (10, 10); its marker is deleted before rejoining, and the
        // login sync does not bring it back.
        MarkerStore.delete(OW, 10, 10);

        // Rejoining the same save sends this player's stored records, including the nether one,
        // but none of OTHER's.
        h.joinWorld(TestHost.GAME_DIR.resolve("saves/login"));
        h.tick();

        assertEquals("DISCOVERED x2 lostcities:tower/Tall Tower", marker(OW, 1, 1));
        assertEquals("DISCOVERED x1 /", marker("minecraft:the_nether", -3, 4));
        assertNull(marker(OW, 9, 9));
        assertNull(marker(OW, 10, 10));
    }

    @Test
    void chunkInfoRequestIsAnsweredWithLiveBuildingAndRecord() throws Exception {
        Host h = TestHost.joinNewWorld("request");
        layout(CITY);
        var d = data(h);
        // The stored building "Old" is replaced by the live layout's building when the request is
        // answered, as the saved list afterwards shows.
        d.recordLoot(ME, OW, 0, 0, 1L, null, "lostcities:old", "Old");
        d.recordLoot(ME, OW, 0, 0, 2L, null, null, null);
        d.recordLoot(ME, "unboxing:nowhere", 0, 0, 4L, null, null, null);
        d.recordLoot(ME, "Bad Dim", 0, 0, 5L, null, null, null);
        // Chunk (1, 0) has a marker but no record, so its answer carries the layout's building
        // with status TARGET and no containers.
        MarkerStore.createIfAbsent(OW, 1, 0);

        ExplorationNetwork.requestChunkInfo(OW, 0, 0);
        ExplorationNetwork.requestChunkInfo(OW, 1, 0);
        ExplorationNetwork.requestChunkInfo("unboxing:nowhere", 0, 0);
        // A dimension with no level and an id that is not a valid resource location get no marker,
        // and their records stay as they were.
        ExplorationNetwork.requestChunkInfo("Bad Dim", 0, 0);

        assertEquals("DISCOVERED x2 lostcities:tower/Tall Tower", marker(OW, 0, 0));
        assertEquals("TARGET x0 lostcities:building_office_2/part/Office", marker(OW, 1, 0));
        assertNull(marker("unboxing:nowhere", 0, 0));
        assertNull(marker("Bad Dim", 0, 0));
        assertEquals(List.of(OW + "@0,0 x2 [] lostcities:tower/Tall Tower", "unboxing:nowhere@0,0 x1 [] /",
                "Bad Dim@0,0 x1 [] /"), saved(d));
    }

    @Test
    void recordsAreSavedWithTheWorldAndLoadedAgain() throws Exception {
        Host h = TestHost.joinNewWorld("stored");
        Path world = TestHost.GAME_DIR.resolve("saves/stored");
        var d = data(h);
        d.recordLoot(ME, OW, 5, 5, 11L, "t:a", "lostcities:tower", "Tall Tower");
        d.recordLoot(OTHER, "minecraft:the_nether", 0, 0, 12L, null, null, null);
        h.server().saveAll();
        // saveAll writes the data to this file, and the file's tag must equal the in-memory one.
        assertEquals(d.m_7176_(new CompoundTag()), NbtIo.read(world.resolve("data/unboxingrecords_exploration_v1.dat")));

        // These records come after saveAll, so equal data after rejoining shows they reached the
        // file by the time the world was loaded again.
        d.recordLoot(ME, OW, -3, 2, 13L, "t:b", null, null);
        // Chunk (5, 5) gets a second container and table, changing an existing record rather than
        // adding one.
        d.recordLoot(ME, OW, 5, 5, 14L, "t:c", null, null);
        CompoundTag before = d.m_7176_(new CompoundTag());
        h.joinWorld(world);

        assertEquals(before, data(h).m_7176_(new CompoundTag()));
    }

    @Test
    void savedDataRules() {
        var d = new ExplorationSavedData();
        var first = d.recordLoot(ME, OW, 1, 2, 7L, "t:a", "b:id", "Name");
        // Clearing the dirty flag lets the next assertion see whether a repeated call changes
        // anything.
        d.setDirty(false);
        // Repeating container 7 with a blank building id and a null name returns a record equal to
        // the first and leaves the data clean.
        assertEquals(first, d.recordLoot(ME, OW, 1, 2, 7L, "t:a", " ", null));
        assertFalse(d.isDirty());
        // A new container with a blank loot table raises the count to 2 but adds no table.
        d.recordLoot(ME, OW, 1, 2, 8L, " ", null, null);
        // A null name keeps the stored name while the id changes to b:new.
        assertEquals("Name", d.updateBuildingInfo(ME, OW, 1, 2, "b:new", null).buildingName());
        assertNull(d.getProgress(OTHER, OW, 1, 2));
        assertNull(d.getProgress(ME, OW, 2, 1));
        // updateBuildingInfo only changes an existing record; another player's chunk or an
        // unrecorded one gives null and creates nothing.
        assertNull(d.updateBuildingInfo(OTHER, OW, 1, 2, "b:x", "X"));
        assertNull(d.updateBuildingInfo(ME, OW, 9, 9, "b:x", "X"));
        assertEquals(List.of(), d.getAllProgress(OTHER));
        assertEquals(List.of(OW + "@1,2 x2 [t:a] b:new/Name"), saved(d));
    }

    @Test
    void loadSkipsBadUuidAndBlankDimension() throws Exception {
        Host h = TestHost.host();
        Path world = TestHost.GAME_DIR.resolve("saves/load-rules");
        h.leaveWorld();
        TestHost.deleteTree(world);
        Tag one = list(LongTag.m_128882_(1L));
        // One entry has an invalid UUID string, and the valid player has one chunk with an empty
        // dimension and one with ChunkX 4 but no ChunkZ.
        NbtIo.write(tag("Players", list(tag("UUID", "not-a-uuid", "Chunks", list(tag("Dimension", OW, "Containers", one))),
                tag("UUID", ME.toString(), "Chunks", list(tag("Dimension", "", "Containers", one),
                        tag("Dimension", OW, "ChunkX", 4, "Containers", one))))),
                world.resolve("data/unboxingrecords_exploration_v1.dat"));
        h.joinWorld(world);

        // Only the last chunk loads, with the missing ChunkZ read as 0.
        assertEquals(List.of(OW + "@4,0 x1 [] /"), saved(data(h)));
    }

    private static ListTag list(Tag... tags) {
        ListTag list = new ListTag();
        list.addAll(List.of(tags));
        return list;
    }

    /**
     * Takes key, value pairs. A String value becomes a string tag, a Tag is kept, and anything
     * else is cast to int, so only Integer values work; an odd count fails on the missing value.
     */
    private static CompoundTag tag(Object... entries) {
        CompoundTag tag = new CompoundTag();
        for (int i = 0; i < entries.length; i += 2) {
            Object v = entries[i + 1];
            tag.m_128365_((String) entries[i], v instanceof String s ? StringTag.m_129297_(s) : v instanceof Tag t ? t : new IntTag((int) v));
        }
        return tag;
    }

    @Test
    void lostCitiesNameFallbacks() throws Exception {
        Host h = TestHost.joinNewWorld("city-names");
        layout("""
                {"buildings": {"lostcities:building_residentiala": {}, "lostcities:blank_1": {"name": " "}},
                 "dimensions": {"minecraft:overworld": [{"x": 0, "z": 0, "building": "lostcities:building_residentiala"},
                   {"x": 1, "z": 0, "building": "lostcities:building_"}, {"x": 2, "z": 0, "building": "lostcities:"},
                   {"x": 3, "z": 0, "building": "lostcities:blank_1"}, {"x": 4, "z": 0, "building": "lostcities:stray-wing_3/x"}]}}""");
        Level level = h.server().m_129783_();
        // Chunks 0 to 4 cover the fallbacks: a fixed name for a residential id with no name, the
        // bare path "building_", "Unknown building" for an empty path, a name from the id when the
        // given name is blank, and "Stray wing" from "stray-wing_3/x", where the part after "/"
        // and the "_3" are dropped.
        assertEquals(List.of("\u90ca\u533a\u4f4f\u5b85A", "building_", "Unknown building", "Blank", "Stray wing"),
                IntStream.range(0, 5).mapToObj(x -> LostCitiesCompat.getBuildingInfo(level, x, 0).name()).toList());
        // The nether gives no building info, so the call returns null.
        assertNull(LostCitiesCompat.getBuildingInfo(h.server().m_129880_(Level.NETHER), 0, 0));
    }
}
