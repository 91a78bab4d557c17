/*
 * Checks how building ids become display names and region categories.
 * LostRadarBuildingNames.resolve is tried inside a world with Lost Radar loaded, with it marked
 * unloaded, and after leaving the world. BuildingCategoryRegistry's id normalisation and lookup
 * are checked against the categories file on the test classpath, then against a second file by
 * loading a fresh copy of the registry class in its own class loader, so the shared copy is
 * untouched.
 */
package com.zalbera.unboxingrecords.client.compat;

import static com.zalbera.unboxingrecords.client.compat.BuildingCategoryRegistry.findForBuildingId;
import static com.zalbera.unboxingrecords.client.compat.BuildingCategoryRegistry.normalizeBuildingTypeId;
import static com.zalbera.unboxingrecords.client.compat.LostRadarBuildingNames.resolve;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalbera.unboxingrecords.TestHost;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.ModList;
import org.junit.jupiter.api.Test;

class BuildingNamesTest {
    static final String OFFICE = "lostcities:building_office_tower/x";

    @Test
    void lostRadarNamesFallBackToACleanNameThenTheHumanizedId() {
        TestHost.joinNewWorld("issue5-radar");
        // With Lost Radar loaded, its name for the id wins over the given name "Tall".
        assertEquals("Office", resolve(OFFICE, "Tall"));
        // Lost Radar lists the ruin but ships no translation for it.
        assertEquals("Old Ruin", resolve("lostcities:building_ruin", " Old Ruin "));
        // A given name that has the form of an id is not shown as is; "Ruin" comes out instead.
        assertEquals("Ruin", resolve("lostcities:building_ruin", "lostcities:ruin"));
        assertEquals("郊区住宅C", resolve("lostcities:residentialc", ""));
        // An id that is not valid, with no given name, comes back as given.
        assertEquals("Bad Id!", resolve("Bad Id!", null));
        assertEquals("未知建筑", resolve(" ", ""));
        // With lostradar marked unloaded, the given name "Tall" is used; the finally block marks
        // it loaded again so later tests are not affected.
        ModList.get().setLoaded("lostradar", false);
        try {
            assertEquals("Tall", resolve(OFFICE, "Tall"));
        } finally {
            ModList.get().setLoaded("lostradar", true);
        }
        TestHost.host().leaveWorld();
        // Outside a world with no given name, the result is the humanized id path.
        assertEquals("Office tower", resolve(OFFICE, null));
    }

    @Test
    void categoriesNormaliseIdsAndTheFirstRegionListingABuildingWins() throws Exception {
        // Normalising trims, lowercases, drops the namespace and cuts everything from "/" on.
        assertEquals("building_office_tower", normalizeBuildingTypeId(" LostCities:Building_Office_Tower/x "));
        // A string with no namespace keeps its characters, even ones no valid id allows.
        assertEquals("bad id!", normalizeBuildingTypeId("Bad Id!/x"));
        assertNull(normalizeBuildingTypeId(" "));
        // Lookup normalises first, so a different namespace, upper case and a "/3" suffix still
        // find the building_office_tower category.
        assertEquals(new BuildingCategoryRegistry.BuildingCategory("Highrise Office", "region.unboxingrecords.highrise_office", "T2",
                0xFFFFA928), findForBuildingId("other:BUILDING_OFFICE_TOWER/3"));
        // "tower" alone is not listed in any region, so there is no category.
        assertNull(findForBuildingId("lostcities:tower"));

        // The same registry class, loaded beside another categories file.
        Path root = TestHost.GAME_DIR.resolve("issue5-categories");
        Path file = root.resolve("data/unboxingrecords/building_categories.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, """
                {"Wasteland": {"buildings": ["a:dup", 5]}, " highrise HOTEL ": {"buildings": ["b:DUP/x", "inn"]},
                 "Moon": {"buildings": ["moon"]}, "Retail District": ["shop"]}""");
        // The new loader searches the temporary root first, then the directory or jar the registry
        // class was loaded from.
        URL classes = BuildingCategoryRegistry.class.getProtectionDomain().getCodeSource().getLocation();
        String name = BuildingCategoryRegistry.class.getName();
        try (URLClassLoader loader = new URLClassLoader(new URL[] {root.toUri().toURL(), classes}, getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String type, boolean resolve) throws ClassNotFoundException {
                // The registry class and every nested class, whose names start with the same
                // prefix, are defined by this loader instead of its parent, so their static state
                // is built from the temporary file.
                return type.startsWith(name) ? findClass(type) : super.loadClass(type, resolve);
            }

            @Override
            public URL getResource(String resource) {
                // Skipping the parent means the registry reads the temporary categories file, not
                // the one on the test classpath.
                return findResource(resource);
            }
        }) {
            var find = loader.loadClass(name).getMethod("findForBuildingId", String.class);
            // "a:dup" and "b:DUP/x" both normalise to dup; Wasteland lists it first and wins, and
            // the numeric entry 5 does not stop the file from loading.
            assertTrue(find.invoke(null, "dup").toString().startsWith("BuildingCategory[regionName=Wasteland,"));
            // The region key " highrise HOTEL " yields the name highrise_hotel and tier T3.
            assertTrue(find.invoke(null, "inn").toString().contains("highrise_hotel, tier=T3"));
            // Neither Moon nor Retail District, whose value is a bare array rather than an object
            // with buildings, yields a category.
            assertNull(find.invoke(null, "moon"));
            assertNull(find.invoke(null, "shop"));
        }
    }
}
