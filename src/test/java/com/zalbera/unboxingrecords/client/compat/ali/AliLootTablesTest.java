/*
 * Exercises opening chest loot tables through ALI and JEI for a marked building. One path is
 * holding W over a marker on the world map for about a second, which draws a hint with a
 * percentage, shows a failure reason once, and starts over when the pointer moves to another
 * marker or W is released. The other tests call AliJeiBridge, UnboxingRecordsJeiPlugin and the
 * private OverlayClientController.attemptOpenAliLoot directly. JeiStandIn is started with TABLES,
 * and results are read off the open recipes screen as table paths with their list direction. Each
 * test forces the overlay on; teardown restores it, marks ali loaded, releases W and stops
 * JeiStandIn.
 */
package com.zalbera.unboxingrecords.client.compat.ali;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yanny.ali.jei.compatibility.jei.JeiBaseLoot;
import com.yanny.ali.jei.compatibility.jei.JeiGameplayLoot;
import com.yanny.ali.jei.compatibility.jei.LootNode;
import com.yanny.ali.jei.compatibility.jei.RecipeHolder;
import com.zalbera.unboxingrecords.TestHost;
import com.zalbera.unboxingrecords.client.OverlayClientController;
import com.zalbera.unboxingrecords.client.data.MarkerRecord;
import com.zalbera.unboxingrecords.client.data.MarkerStore;
import com.zalbera.unboxingrecords.config.ClientConfig;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import mezz.jei.api.recipe.RecipeType;
import mezz.jei.standin.JeiStandIn;
import mezz.jei.standin.RecipesScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModList;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import xaero.map.gui.GuiMap;

class AliLootTablesTest {
    private static final String OW = "minecraft:overworld";
    private static final String HOLD = "Hold W: loot tables";
    private static final Minecraft MC = Minecraft.m_91087_();
    /**
     * Ten chest tables, each listing apple and bread; near-miss paths such as warehouses/a,
     * warehouse_2/a and multi_farm_x/a test which tables count as a building's.
     */
    private static final Map<String, List<String>> TABLES = Stream.of("warehouse/a", "warehouse/b", "warehouses/a",
                    "warehouse_2/a", "multi_farm/a", "multi_farm_12/a", "multi_farm_x/a", "multi_farm_/a", "multi_farm_3",
                    "farm_2/a")
            .collect(Collectors.toMap(t -> "lostcities:chests/" + t, t -> List.of("minecraft:apple", "minecraft:bread")));
    /**
     * What warehouse_3 should open: only warehouse/a and warehouse/b, both laid out horizontally.
     */
    private static final List<String> WAREHOUSE = List.of("warehouse/a HORIZONTAL", "warehouse/b HORIZONTAL");
    private boolean overlay;

    @BeforeEach
    void overlayOn() {
        // Starts the shared host if needed before the config is read.
        TestHost.host();
        overlay = ClientConfig.OVERLAY_ENABLED.get();
        ClientConfig.OVERLAY_ENABLED.set(true);
    }

    @AfterEach
    void restore() {
        ClientConfig.OVERLAY_ENABLED.set(overlay);
        ModList.get().setLoaded("ali", true);
        // Releasing W and stopping JEI keep a held key or a running runtime from reaching the next
        // test.
        MC.releaseKey(GLFW.GLFW_KEY_W);
        JeiStandIn.stop();
    }

    /** Opens the map with W held; GUI point (213, 120) is over chunk (-3, 4), marked as that building. */
    private static void holdOverMarker(String world, String buildingId) {
        TestHost.joinNewWorld(world);
        MarkerStore.applyServerInfo(OW, -3, 4, buildingId, "", true, 0, true);
        GuiMap map = new GuiMap(null);
        MC.m_91152_(map);
        map.setCenter(-40, 72);
        // A frame with W up ends any hold an earlier test left.
        frame();
        MC.pressKey(GLFW.GLFW_KEY_W);
    }

    private static List<String> frame() {
        return MC.renderFrame(213, 120).texts();
    }

    /** The open recipes screen: each table's path under chests/ with the direction its list flows. */
    private static List<String> shown() {
        // substring(18) strips the 18-character prefix "lostcities:chests/" from each title;
        // sorting makes the comparison independent of layout order.
        return ((RecipesScreen<?>) MC.f_91080_).layouts().stream().map(JeiBaseLoot.Layout.class::cast)
                .flatMap(l -> l.widgets().stream().map(w -> l.title().substring(18) + " " + w.getDirection()))
                .sorted().toList();
    }

    @Test
    void holdingWOverAMarkerForASecondOpensItsChestLootTables() throws InterruptedException {
        JeiStandIn.start(TABLES);
        holdOverMarker("issue7-hold", "lostcities:warehouse_3");
        // Without JEI, ALI and ACI all loaded nothing is drawn.
        ModList.get().setLoaded("ali", false);
        // With ali marked unloaded the hold hint is not drawn.
        assertFalse(frame().contains(HOLD));
        ModList.get().setLoaded("ali", true);
        // Once all are loaded, the first frame with W held shows the hint at 0%.
        assertTrue(frame().containsAll(List.of(HOLD, "0%")));
        // Sleeping just over a second lets the next frame complete the hold and open the tables.
        Thread.sleep(1050);
        frame();
        assertEquals(WAREHOUSE, shown());
    }

    @Test
    void aFailedHoldShowsWhyOnceAndStartsOverOnMoveOrRelease() throws InterruptedException {
        JeiStandIn.stop();
        holdOverMarker("issue7-hold-failure", "lostcities:warehouse_3");
        // A second marker at (-2, 4), reached below at GUI x 230.
        MarkerStore.createIfAbsent(OW, -2, 4);
        frame();
        Thread.sleep(1050);
        String notReady = "JEI is not ready yet";
        // With JEI stopped, the completed hold shows the reason both in the frame and on the
        // action bar.
        assertTrue(frame().contains(notReady));
        assertEquals(notReady, MC.f_91074_.lastActionBar().getString());
        // The attempt ran once: a runtime arriving now opens nothing during this hold.
        JeiStandIn.start(TABLES);
        assertTrue(frame().contains(notReady));
        // The map screen is still open, so no recipes screen replaced it.
        assertInstanceOf(GuiMap.class, MC.f_91080_);
        // Another marker, then back, starts over; so does releasing W, which draws nothing.
        assertTrue(MC.renderFrame(230, 120).texts().containsAll(List.of(HOLD, "0%")));
        assertTrue(frame().containsAll(List.of(HOLD, "0%")));
        MC.releaseKey(GLFW.GLFW_KEY_W);
        assertFalse(frame().contains(HOLD));
        MC.pressKey(GLFW.GLFW_KEY_W);
        assertTrue(frame().containsAll(List.of(HOLD, "0%")));
    }

    @Test
    void openedTablesFlowHorizontallyUntilTheSessionIsCleared() {
        // The test keeps its own category instance so it can look up every recipe in it.
        JeiGameplayLoot chestLoot = new JeiGameplayLoot();
        JeiStandIn.start(TABLES, chestLoot);
        JeiStandIn jei = JeiStandIn.runtime();
        List<RecipeHolder> all = jei.createRecipeLookup(chestLoot.getRecipeType()).get().toList();
        Runnable showAllVertical = () -> {
            // Showing all recipes outside an opening must leave all ten lists vertical.
            jei.showRecipes(chestLoot, all, List.of());
            assertEquals(TABLES.size(), shown().stream().filter(s -> s.endsWith(" VERTICAL")).count());
        };
        // Laid out outside an opening, the lists keep ACI's direction.
        showAllVertical.run();
        // Opening warehouse_3 starts a session in which the lists flow horizontally.
        assertTrue(AliJeiBridge.openBuildingLootTables("lostcities:warehouse_3"));
        // A new opening (here one finding nothing) and the runtime going away each end the session.
        assertFalse(AliJeiBridge.openBuildingLootTables("lostcities:bank"));
        showAllVertical.run();
        assertTrue(AliJeiBridge.openBuildingLootTables("lostcities:warehouse_3"));
        JeiStandIn.stop();
        showAllVertical.run();
    }

    @Test
    void buildingTypesAndTablePrefixes() {
        // The type id is trimmed, lowercased, loses its namespace, its "/level1" part and a
        // trailing "_3", giving warehouse.
        assertEquals("warehouse", AliJeiBridge.buildingTypeId(" lostcities:Warehouse_3/level1 "));
        // Only the last numeric suffix goes: farm_2_3 becomes farm_2.
        assertEquals("farm_2", AliJeiBridge.buildingTypeId("farm_2_3"));
        // With nothing after the colon, the input is returned unchanged.
        assertEquals("ns:", AliJeiBridge.buildingTypeId("ns:"));
        assertEquals("", AliJeiBridge.buildingTypeId(" "));
        JeiStandIn.start(TABLES);
        // Of the multi_farm-like tables only multi_farm/a and multi_farm_12/a are shown;
        // multi_farm_x/a, multi_farm_/a and multi_farm_3 are not.
        assertTrue(UnboxingRecordsJeiPlugin.openFilteredLootTables("multi_farm"));
        assertEquals(List.of("multi_farm/a HORIZONTAL", "multi_farm_12/a HORIZONTAL"), shown());
        // For farm the call returns false and the status key records no_matching_tables.
        assertFalse(UnboxingRecordsJeiPlugin.openFilteredLootTables("farm"));
        assertEquals("no_matching_tables", UnboxingRecordsJeiPlugin.lastOpenStatusKey());
    }

    /** The hold's attempt for a marker of that building: "opened" or the failure message. */
    private static String attempt(String buildingId) throws ReflectiveOperationException {
        // Reflection reaches the private static method, so invoke takes null as receiver; it
        // returns null on success and the failure message otherwise.
        Method attempt = OverlayClientController.class.getDeclaredMethod("attemptOpenAliLoot", MarkerRecord.class);
        attempt.setAccessible(true);
        // A fresh marker at chunk (0, 0) that carries only the building id under test.
        MarkerRecord marker = new MarkerRecord(OW, 0, 0);
        marker.buildingId = buildingId;
        Component message = (Component) attempt.invoke(null, marker);
        return message == null ? "opened" : message.getString();
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void failureMessagesAndCategoryRecognition() throws ReflectiveOperationException {
        JeiStandIn.stop();
        // A blank id fails on the building before JEI is even needed.
        assertEquals("This marker has no known building yet", attempt(" "));
        assertEquals("JEI is not ready yet", attempt("lostcities:warehouse"));
        JeiStandIn.start(TABLES);
        // The message names bank, the type id with its "_2" suffix removed.
        assertEquals("No chest loot tables for bank", attempt("lostcities:bank_2"));
        assertEquals("Could not open the loot tables", attempt("lostcities:ware house"));

        // The class and the recipe class must be ALI's, then the uid ali:chest_loot or the title decides.
        RecipeType<RecipeHolder> chest = new RecipeType<>(new ResourceLocation("ali", "chest_loot"), RecipeHolder.class);
        RecipeType<RecipeHolder> other = new RecipeType<>(new ResourceLocation("jei", "chest_loot"), RecipeHolder.class);
        RecipeType<RecipeHolder> nodes = new RecipeType<>(chest.getUid(), (Class) LootNode.class);
        // Each category maps to whether opening warehouse tables should succeed: ALI's uid, or a
        // title that reads chest loot in any case and spacing or its listed Chinese form, with
        // RecipeHolder and the JeiGameplayLoot class; a Block Loot title, a LootNode recipe class
        // or an anonymous JeiBaseLoot subclass fail.
        Map<JeiBaseLoot, Boolean> categories = Map.of(
                new JeiGameplayLoot(chest, Component.m_237113_("Loot")), true,
                new JeiGameplayLoot(other, Component.m_237113_(" chest LOOT ")), true,
                new JeiGameplayLoot(other, Component.m_237113_("箱子战利品")), true,
                new JeiGameplayLoot(other, Component.m_237113_("Block Loot")), false,
                new JeiGameplayLoot(nodes, Component.m_237113_("Chest Loot")), false,
                new JeiBaseLoot(chest, Component.m_237113_("Chest Loot")) { }, false);
        for (Map.Entry<JeiBaseLoot, Boolean> category : categories.entrySet()) {
            JeiStandIn.start(TABLES, category.getKey());
            // The category's title is the assertion message so a failure names the case.
            assertEquals(category.getValue() ? "opened" : "The chest loot category was not found",
                    attempt("lostcities:warehouse"), category.getKey().getTitle().getString());
        }
    }
}
