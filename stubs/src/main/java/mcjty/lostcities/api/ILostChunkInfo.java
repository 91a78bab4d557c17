// Stand-in for the Lost Cities API's information about one city chunk.
package mcjty.lostcities.api;

import net.minecraft.resources.ResourceLocation;

public interface ILostChunkInfo {
    /** The building in this chunk, or null (a street, or a part of a multi-building). */
    ResourceLocation getBuildingId();

    /** The multi-building this chunk belongs to, or null. */
    MultiBuildingInfo getMultiBuildingInfo();

    record MultiBuildingInfo(ResourceLocation buildingType) {
    }
}
