/*
 * Holds one marker's data for a single frame and derives its map position, discovered state and
 * label from it.
 */
package com.zalbera.unboxingrecords.client.render;

import com.zalbera.unboxingrecords.client.data.MarkerRecord;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public record ChunkMarkerElement(
        ResourceKey<Level> dimension,
        int chunkX,
        int chunkZ,
        String name,
        String note,
        String status,
        String colorMode,
        String styleMode,
        boolean hidden,
        String buildingId,
        String buildingName,
        int openedContainerCount
) {
    /**
     * Centre of the 16-block chunk in block units, computed in double so large chunk indices
     * cannot overflow; chunkX = -3 gives -48 + 8 = -40.
     */
    public double centerX() {
        return chunkX * 16.0D + 8.0D;
    }

    public double centerZ() {
        return chunkZ * 16.0D + 8.0D;
    }

    public boolean isDiscovered() {
        return MarkerRecord.STATUS_DISCOVERED.equalsIgnoreCase(this.status);
    }

    public String displayName() {
        return name != null && !name.isBlank() ? name : MarkerRecord.defaultName(chunkX, chunkZ);
    }
}
