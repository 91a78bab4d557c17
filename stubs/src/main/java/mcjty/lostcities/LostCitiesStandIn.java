// Stand-in for the Lost Cities mod itself: answers the IMC "getLostCities" with an API over a city layout read from JSON.
package mcjty.lostcities;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import mcjty.lostcities.api.ILostChunkInfo;
import mcjty.lostcities.api.ILostCities;
import mcjty.lostcities.api.ILostCityAssetRegistry;
import mcjty.lostcities.api.ILostCityBuilding;
import mcjty.lostcities.api.ILostCityInformation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * The layout file (UTF-8 JSON):
 * <pre>
 * {
 *   "buildings": {                                   building id -> its asset; "name" may be absent
 *     "lostcities:building_office_2": { "name": "Office Tower" },
 *     "lostcities:building_residentiala": {}
 *   },
 *   "dimensions": {                                  dimension id -> its city chunks
 *     "minecraft:overworld": [
 *       { "x": 0, "z": 0, "building": "lostcities:building_office_2" },
 *       { "x": 1, "z": 0, "multi": "lostcities:multi_hotel" },
 *       { "x": 2, "z": 0 }
 *     ]
 *   }
 * }
 * </pre>
 * A dimension not listed has no Lost Cities (getLostInfo gives null); a chunk not listed is outside
 * the city (getChunkInfo gives null). "building" is the chunk's building id, "multi" the type of
 * the multi-building the chunk is part of; either or both may be absent (a street has neither).
 * A building id missing from "buildings" resolves to null.
 */
public final class LostCitiesStandIn {
    private static volatile Map<String, City> cities = Map.of();
    private static final ILostCities API = level -> cities.get(level.m_46472_().m_135782_().toString());

    private LostCitiesStandIn() {
    }

    /** The IMC handler: "getLostCities" applies the supplied Function&lt;ILostCities, Void&gt; to the API. */
    @SuppressWarnings("unchecked")
    public static void onImc(String method, Supplier<?> thing) {
        if ("getLostCities".equals(method)) {
            ((Function<ILostCities, Void>) thing.get()).apply(API);
        }
    }

    public static void loadLayout(Path json) {
        JsonObject root;
        try (Reader reader = Files.newBufferedReader(json)) {
            root = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException exception) {
            throw new UncheckedIOException("Could not read the Lost Cities layout " + json, exception);
        }
        Map<ResourceLocation, ILostCityBuilding> buildings = new HashMap<>();
        if (root.has("buildings")) {
            for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("buildings").entrySet()) {
                JsonElement name = entry.getValue().getAsJsonObject().get("name");
                String displayName = name == null || name.isJsonNull() ? null : name.getAsString();
                buildings.put(new ResourceLocation(entry.getKey()), () -> displayName);
            }
        }
        ILostCityAssetRegistry<ILostCityBuilding> registry = (level, id) -> buildings.get(id);
        Map<String, City> loaded = new HashMap<>();
        if (root.has("dimensions")) {
            for (Map.Entry<String, JsonElement> dimension : root.getAsJsonObject("dimensions").entrySet()) {
                Map<Long, ILostChunkInfo> chunks = new HashMap<>();
                for (JsonElement element : dimension.getValue().getAsJsonArray()) {
                    JsonObject chunk = element.getAsJsonObject();
                    ResourceLocation multi = id(chunk, "multi");
                    ChunkInfo info = new ChunkInfo(id(chunk, "building"), multi == null ? null : new ILostChunkInfo.MultiBuildingInfo(multi));
                    chunks.put(key(chunk.get("x").getAsInt(), chunk.get("z").getAsInt()), info);
                }
                loaded.put(new ResourceLocation(dimension.getKey()).toString(), new City(chunks, registry));
            }
        }
        cities = loaded;
    }

    /** Forgets the layout: no dimension has Lost Cities. */
    public static void clearLayout() {
        cities = Map.of();
    }

    private static ResourceLocation id(JsonObject chunk, String member) {
        JsonElement value = chunk.get(member);
        return value == null || value.isJsonNull() ? null : new ResourceLocation(value.getAsString());
    }

    private static long key(int chunkX, int chunkZ) {
        return (long) chunkX << 32 | chunkZ & 0xFFFFFFFFL;
    }

    private record ChunkInfo(ResourceLocation getBuildingId, ILostChunkInfo.MultiBuildingInfo getMultiBuildingInfo) implements ILostChunkInfo {
    }

    private record City(Map<Long, ILostChunkInfo> chunks, ILostCityAssetRegistry<ILostCityBuilding> getBuildings) implements ILostCityInformation {
        @Override
        public ILostChunkInfo getChunkInfo(int chunkX, int chunkZ) {
            return chunks.get(key(chunkX, chunkZ));
        }
    }
}
