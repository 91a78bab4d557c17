/*
 * Builds, once per render pass, the list of chunk markers the world map should draw, and keeps
 * that pass's location and scale for the reader and provider. refresh reads the marker store for
 * the map's dimension and turns each stored record into an immutable ChunkMarkerElement. Any other
 * location, a missing dimension or a disabled overlay leaves the list empty. elements,
 * currentLocation and interactionBoxScale return what the last refresh stored, so refresh must run
 * before they are read in a frame.
 */
package com.zalbera.unboxingrecords.client.render;

import com.zalbera.unboxingrecords.client.compat.LostRadarBuildingNames;
import com.zalbera.unboxingrecords.client.data.MarkerRecord;
import com.zalbera.unboxingrecords.client.data.MarkerStore;
import com.zalbera.unboxingrecords.config.ClientConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import xaero.map.element.render.ElementRenderInfo;
import xaero.map.element.render.ElementRenderLocation;

public final class ChunkMarkerContext {
    private List<ChunkMarkerElement> elements = List.of();
    private ElementRenderLocation currentLocation = ElementRenderLocation.UNKNOWN;
    private double mapScale = 1.0D;

    public void refresh(ElementRenderInfo info) {
        this.currentLocation = info == null ? ElementRenderLocation.UNKNOWN : info.location;
        // The scale must be finite, positive and no larger than Float.MAX_VALUE because
        // interactionBoxScale casts it to float; a scale of 0, NaN or 1e300 falls back to 1.0.
        this.mapScale = info != null && Double.isFinite(info.scale) && info.scale > 0.0D && info.scale <= Float.MAX_VALUE
                ? info.scale
                : 1.0D;

        if (info == null || info.location != ElementRenderLocation.WORLD_MAP || info.mapDimension == null || !ClientConfig.OVERLAY_ENABLED.get()) {
            this.elements = List.of();
            return;
        }

        ResourceKey<Level> dimension = info.mapDimension;
        String dimensionId = dimension.m_135782_().toString();
        List<MarkerRecord> storedMarkers = MarkerStore.getVisibleMarkers(dimensionId);
        if (storedMarkers.isEmpty()) {
            this.elements = List.of();
            return;
        }

        List<ChunkMarkerElement> frameElements = new ArrayList<>(storedMarkers.size());
        for (MarkerRecord marker : storedMarkers) {
            frameElements.add(new ChunkMarkerElement(
                    dimension,
                    marker.chunkX,
                    marker.chunkZ,
                    marker.displayName(),
                    marker.note,
                    marker.status,
                    marker.colorMode,
                    marker.styleMode,
                    marker.hidden,
                    marker.buildingId,
                    LostRadarBuildingNames.resolve(marker.buildingId, marker.buildingName),
                    marker.openedContainerCount
            ));
        }
        // Stored as an unmodifiable copy so the provider's iterator walks a fixed snapshot for the
        // whole pass.
        this.elements = List.copyOf(frameElements);
    }

    public List<ChunkMarkerElement> elements() {
        return this.elements;
    }

    public ElementRenderLocation currentLocation() {
        return this.currentLocation;
    }

    public float interactionBoxScale() {
        return (float)this.mapScale;
    }
}
