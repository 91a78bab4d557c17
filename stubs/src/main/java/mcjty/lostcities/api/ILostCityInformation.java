// Stand-in for the Lost Cities API's per-dimension city information.
package mcjty.lostcities.api;

public interface ILostCityInformation {
    /** Null for a chunk outside every city. */
    ILostChunkInfo getChunkInfo(int chunkX, int chunkZ);

    ILostCityAssetRegistry<ILostCityBuilding> getBuildings();
}
