/*
 * Optional bridge to the Lost Cities mod. If that mod is loaded, an inter-mod message is sent
 * during enqueue, and its callback stores the returned API in a static field. getBuildingInfo
 * reads that field to resolve a chunk's building id and display name. It returns null whenever the
 * API, level, chunk info or building id is missing or a query throws.
 */
package com.zalbera.unboxingrecords.compat.lostcities;

import com.zalbera.unboxingrecords.UnboxingRecords;

import java.util.Locale;
import java.util.function.Function;

import mcjty.lostcities.api.ILostChunkInfo;
import mcjty.lostcities.api.ILostCities;
import mcjty.lostcities.api.ILostCityBuilding;
import mcjty.lostcities.api.ILostCityInformation;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.InterModComms;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.InterModEnqueueEvent;

public final class LostCitiesCompat {
    /**
     * Null until the callback runs. Being volatile, a value set by the callback is visible to
     * threads that later call getBuildingInfo.
     */
    private static volatile ILostCities lostCities;

    private LostCitiesCompat() {
    }

    @Mod.EventBusSubscriber(
            modid = UnboxingRecords.MOD_ID,
            bus = Mod.EventBusSubscriber.Bus.MOD
    )
    public static final class ModBusEvents {
        private ModBusEvents() {
        }

        @SubscribeEvent
        public static void onInterModEnqueue(InterModEnqueueEvent event) {
            if (ModList.get().isLoaded("lostcities")) {
                InterModComms.sendTo("lostcities", "getLostCities", GetLostCities::new);
            }
        }
    }

    private static final class GetLostCities implements Function<ILostCities, Void> {
        @Override
        public Void apply(ILostCities api) {
            lostCities = api;
            UnboxingRecords.LOGGER.info("Received the Lost Cities public API.");
            return null;
        }
    }

    public static BuildingInfo getBuildingInfo(Level level, int chunkX, int chunkZ) {
        // Read once into a local so the null check and every later call use the same instance.
        ILostCities api = lostCities;
        if (api == null || level == null) {
            return null;
        }
        try {
            ILostCityInformation information = api.getLostInfo(level);
            if (information == null) {
                return null;
            }
            ILostChunkInfo chunk = information.getChunkInfo(chunkX, chunkZ);
            if (chunk == null) {
                return null;
            }
            ResourceLocation buildingId = chunk.getBuildingId();
            // Chunks without a single building id fall back to the multi-building type.
            if (buildingId == null && chunk.getMultiBuildingInfo() != null) {
                buildingId = chunk.getMultiBuildingInfo().buildingType();
            }
            if (buildingId == null) {
                return null;
            }
            String name = null;
            // Its own try block, so a failed name lookup still keeps the building id and falls
            // back to prettify.
            try {
                ILostCityBuilding building = information.getBuildings().get(level, buildingId);
                if (building != null) {
                    name = building.getName();
                }
            } catch (RuntimeException exception) {
                UnboxingRecords.LOGGER.debug("Could not resolve Lost Cities building display name for {}", buildingId, exception);
            }
            if (name == null || name.isBlank()) {
                name = prettify(buildingId.m_135815_());
            }
            return new BuildingInfo(buildingId.toString(), name);
        } catch (RuntimeException exception) {
            // Any runtime failure in the lookup is logged at debug and treated as no building.
            UnboxingRecords.LOGGER.debug("Could not query Lost Cities chunk info at {},{} in {}", chunkX, chunkZ, level.m_46472_().m_135782_(), exception);
            return null;
        }
    }

    private static String prettify(String path) {
        if (path == null || path.isBlank()) {
            return "Unknown building";
        }
        // Trace: "building_shop_3/v" keeps "building_shop_3", drops "_3", drops "building_" and
        // returns "Shop".
        String canonical = path.contains("/") ? path.substring(0, path.indexOf('/')) : path;
        canonical = canonical.replaceFirst("_\\d+$", "");
        // Matches only when exactly one letter follows "building_residential"; that letter is
        // upper-cased after a fixed prefix.
        if (canonical.matches("building_residential[a-zA-Z]")) {
            return "\u90ca\u533a\u4f4f\u5b85" + canonical.substring(canonical.length() - 1).toUpperCase(Locale.ROOT);
        }
        canonical = canonical.replaceFirst("^building_", "");
        String value = canonical.replace('_', ' ').replace('-', ' ').trim();
        // Input that strips to nothing, such as "building_", is returned unchanged.
        if (value.isEmpty()) {
            return path;
        }
        return value.substring(0, 1).toUpperCase(Locale.ROOT) + value.substring(1);
    }

    public record BuildingInfo(String id, String name) {
    }
}
