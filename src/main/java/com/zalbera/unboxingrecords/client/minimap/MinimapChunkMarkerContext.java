/*
 * Builds, once per minimap render pass, the immutable list of chunk marker elements, along with
 * the render location and zoom factor that the provider, reader and renderer read during that
 * pass. refresh resets all three fields first, so a pass that returns early leaves an empty list
 * rather than an earlier frame's markers. Markers come from MarkerStore for the current dimension
 * and are copied into ChunkMarkerElement values, with building names resolved through
 * LostRadarBuildingNames. Zoom comes from the over-map renderer handler when it is reachable,
 * otherwise from the render info's background scale, otherwise 1.
 */
package com.zalbera.unboxingrecords.client.minimap;

import com.zalbera.unboxingrecords.client.compat.LostRadarBuildingNames;
import com.zalbera.unboxingrecords.client.data.MarkerRecord;
import com.zalbera.unboxingrecords.client.data.MarkerStore;
import com.zalbera.unboxingrecords.client.render.ChunkMarkerElement;
import com.zalbera.unboxingrecords.config.ClientConfig;
import com.zalbera.unboxingrecords.mixin.MinimapElementOverMapRendererAccessor;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import xaero.common.HudMod;
import xaero.hud.minimap.element.render.MinimapElementRenderInfo;
import xaero.hud.minimap.element.render.MinimapElementRenderLocation;

public final class MinimapChunkMarkerContext {
    /**
     * Starts empty and is only ever replaced wholesale by refresh, so an iterator handed out by
     * elements() keeps walking the list it started on.
     */
    private List<ChunkMarkerElement> elements = List.of();
    private MinimapElementRenderLocation location = MinimapElementRenderLocation.UNKNOWN;
    private double zoomScale = 1.0D;

    public void refresh(MinimapElementRenderInfo info) {
        this.location = info == null ? MinimapElementRenderLocation.UNKNOWN : info.location;
        // Cleared before any early return so that markers from an earlier frame or dimension are
        // not drawn when this pass has nothing to show.
        this.elements = List.of();
        this.zoomScale = readZoomScale(info);
        // Only the over-minimap location with the overlay enabled gets markers; other locations
        // keep the empty list but still record their location and zoom.
        if (info == null
            || info.location != MinimapElementRenderLocation.OVER_MINIMAP
            || !ClientConfig.OVERLAY_ENABLED.get()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        ResourceKey<Level> dimension = info.mapDimension;
        // When the render info carries no dimension, it falls back to the dimension of
        // minecraft.f_91073_, if that is non-null.
        if (dimension == null && minecraft.f_91073_ != null) {
            dimension = minecraft.f_91073_.m_46472_();
        }
        if (dimension == null) {
            return;
        }

        // Markers are looked up by the string form of the dimension key's m_135782_() value.
        List<MarkerRecord> stored = MarkerStore.getVisibleMarkers(dimension.m_135782_().toString());
        if (stored.isEmpty()) {
            return;
        }

        List<ChunkMarkerElement> frame = new ArrayList<>(stored.size());
        for (MarkerRecord marker : stored) {
            frame.add(new ChunkMarkerElement(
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
        // An unmodifiable copy, so the list the provider iterates cannot change under it mid-pass.
        this.elements = List.copyOf(frame);
    }

    /**
     * A zoom is accepted only if it is finite and strictly between 0 and 64. For example, 2.0 from
     * the accessor is returned as is, while 0 or NaN falls through to backgroundCoordinateScale,
     * and if that is also out of range the result is 1.
     */
    private static double readZoomScale(MinimapElementRenderInfo info) {
        try {
            if (info != null
                && HudMod.INSTANCE != null
                && HudMod.INSTANCE.getMinimap() != null) {
                Object handler = HudMod.INSTANCE.getMinimap().getOverMapRendererHandler();
                if (handler instanceof MinimapElementOverMapRendererAccessor accessor) {
                    double zoom = accessor.unboxingrecords$getZoom();
                    if (Double.isFinite(zoom) && zoom > 0.0D && zoom < 64.0D) {
                        return zoom;
                    }
                }
            }
        } catch (LinkageError | RuntimeException ignored) {
            // Fall back to the render info's scale below.
        }

        if (info != null && Double.isFinite(info.backgroundCoordinateScale)
            && info.backgroundCoordinateScale > 0.0D
            && info.backgroundCoordinateScale < 64.0D) {
            return info.backgroundCoordinateScale;
        }
        return 1.0D;
    }

    public List<ChunkMarkerElement> elements() {
        return this.elements;
    }

    public MinimapElementRenderLocation location() {
        return this.location;
    }

    public double zoomScale() {
        return this.zoomScale;
    }
}
