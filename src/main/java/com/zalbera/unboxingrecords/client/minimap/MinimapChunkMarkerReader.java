/*
 * Tells the minimap where each chunk marker sits in world space, how large its render and
 * interaction boxes are, what names it shows in menus, and when it is hidden or interactable.
 * Positions come from the element's centerX and centerZ with Y fixed at 0. Box sizes are fixed at
 * -8 to 8 on both axes, before getBoxScale multiplies them by the context's zoom.
 */
package com.zalbera.unboxingrecords.client.minimap;

import com.zalbera.unboxingrecords.client.render.ChunkMarkerElement;

import net.minecraft.client.Minecraft;

import xaero.hud.minimap.element.render.MinimapElementReader;
import xaero.hud.minimap.element.render.MinimapElementRenderLocation;

public final class MinimapChunkMarkerReader extends MinimapElementReader<ChunkMarkerElement, MinimapChunkMarkerContext> {
    @Override
    public boolean isHidden(ChunkMarkerElement element, MinimapChunkMarkerContext context) {
        // Skips null elements, elements flagged hidden, and elements with no dimension.
        return element == null || element.hidden() || element.dimension() == null;
    }

    @Override
    public double getRenderX(ChunkMarkerElement element, MinimapChunkMarkerContext context, float partialTicks) {
        return element.centerX();
    }

    @Override
    public double getRenderY(ChunkMarkerElement element, MinimapChunkMarkerContext context, float partialTicks) {
        // Every marker is placed at Y 0 regardless of terrain height.
        return 0.0D;
    }

    @Override
    public double getRenderZ(ChunkMarkerElement element, MinimapChunkMarkerContext context, float partialTicks) {
        return element.centerZ();
    }

    @Override
    public int getInteractionBoxLeft(ChunkMarkerElement element, MinimapChunkMarkerContext context, float partialTicks) {
        // The interaction box is the same -8 to 8 square as the render box, so the hover area
        // matches the render area at every zoom.
        return -8;
    }

    @Override
    public int getInteractionBoxRight(ChunkMarkerElement element, MinimapChunkMarkerContext context, float partialTicks) {
        return 8;
    }

    @Override
    public int getInteractionBoxTop(ChunkMarkerElement element, MinimapChunkMarkerContext context, float partialTicks) {
        return -8;
    }

    @Override
    public int getInteractionBoxBottom(ChunkMarkerElement element, MinimapChunkMarkerContext context, float partialTicks) {
        return 8;
    }

    @Override
    public int getRenderBoxLeft(ChunkMarkerElement element, MinimapChunkMarkerContext context, float partialTicks) {
        return -8;
    }

    @Override
    public int getRenderBoxRight(ChunkMarkerElement element, MinimapChunkMarkerContext context, float partialTicks) {
        return 8;
    }

    @Override
    public int getRenderBoxTop(ChunkMarkerElement element, MinimapChunkMarkerContext context, float partialTicks) {
        return -8;
    }

    @Override
    public int getRenderBoxBottom(ChunkMarkerElement element, MinimapChunkMarkerContext context, float partialTicks) {
        return 8;
    }

    @Override
    public int getLeftSideLength(ChunkMarkerElement element, Minecraft minecraft) {
        // A fixed 16, equal to the box width from -8 to 8.
        return 16;
    }

    @Override
    public String getMenuName(ChunkMarkerElement element) {
        // Menus and filters both use the marker's display name, so markers sharing a name look
        // identical in both.
        return element.displayName();
    }

    @Override
    public String getFilterName(ChunkMarkerElement element) {
        return element.displayName();
    }

    @Override
    public int getMenuTextFillLeftPadding(ChunkMarkerElement element) {
        return 0;
    }

    @Override
    public int getRightClickTitleBackgroundColor(ChunkMarkerElement element) {
        // ARGB value with alpha 0xCC.
        return 0xCC202020;
    }

    public boolean shouldScaleBoxWithOptionalScale() {
        return true;
    }

    /**
     * Scales the element box with the current minimap zoom, clamped to a sane range.
     */
    @Override
    public float getBoxScale(MinimapElementRenderLocation location, ChunkMarkerElement element, MinimapChunkMarkerContext context) {
        // Clamps the context zoom to the range 0.01 to 64; for example, a zoom of 2.0 turns the
        // 16-unit box into 32, and a zoom of 100 is held at 64.
        return (float) Math.max(0.01D, Math.min(64.0D, context.zoomScale()));
    }

    @Override
    public boolean isInteractable(MinimapElementRenderLocation location, ChunkMarkerElement element) {
        // Only non-null, non-hidden markers on the over-minimap layer are interactable.
        return location == MinimapElementRenderLocation.OVER_MINIMAP && element != null && !element.hidden();
    }
}
