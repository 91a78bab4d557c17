/*
 * Tells the map framework where each chunk marker sits, how large its boxes are and what name it
 * shows. Positions come from the element's chunk centre, and every box bound is a fixed ±8 around
 * it, which matches a 16-block chunk at scale 1. getBoxScale multiplies those bounds by the map
 * scale held in the context, so the boxes stay in step with the glyph the renderer scales by the
 * same value.
 */
package com.zalbera.unboxingrecords.client.render;

import net.minecraft.client.Minecraft;

import xaero.lib.client.gui.widget.Tooltip;
import xaero.map.element.render.ElementReader;
import xaero.map.element.render.ElementRenderLocation;

public final class ChunkMarkerReader extends ElementReader<ChunkMarkerElement, ChunkMarkerContext, ChunkMarkerRenderer> {
    @Override
    public boolean isHidden(ChunkMarkerElement element, ChunkMarkerContext context) {
        // A null element or dimension counts as hidden before any getter runs on it, alongside
        // markers whose hidden flag is set.
        return element == null || element.dimension() == null || element.hidden();
    }

    @Override
    public double getRenderX(ChunkMarkerElement element, ChunkMarkerContext context, float partialTicks) {
        return element.centerX();
    }

    @Override
    public double getRenderZ(ChunkMarkerElement element, ChunkMarkerContext context, float partialTicks) {
        return element.centerZ();
    }

    @Override
    public int getInteractionBoxLeft(ChunkMarkerElement element, ChunkMarkerContext context, float partialTicks) {
        // Box bounds are offsets from the render position; -8 to 8 on each axis spans 16 units,
        // one chunk's width at scale 1.
        return -8;
    }

    @Override
    public int getInteractionBoxRight(ChunkMarkerElement element, ChunkMarkerContext context, float partialTicks) {
        return 8;
    }

    @Override
    public int getInteractionBoxTop(ChunkMarkerElement element, ChunkMarkerContext context, float partialTicks) {
        return -8;
    }

    @Override
    public int getInteractionBoxBottom(ChunkMarkerElement element, ChunkMarkerContext context, float partialTicks) {
        return 8;
    }

    @Override
    public int getRenderBoxLeft(ChunkMarkerElement element, ChunkMarkerContext context, float partialTicks) {
        return -8;
    }

    @Override
    public int getRenderBoxRight(ChunkMarkerElement element, ChunkMarkerContext context, float partialTicks) {
        return 8;
    }

    @Override
    public int getRenderBoxTop(ChunkMarkerElement element, ChunkMarkerContext context, float partialTicks) {
        return -8;
    }

    @Override
    public int getRenderBoxBottom(ChunkMarkerElement element, ChunkMarkerContext context, float partialTicks) {
        return 8;
    }

    @Override
    public int getLeftSideLength(ChunkMarkerElement element, Minecraft minecraft) {
        return 16;
    }

    @Override
    public String getMenuName(ChunkMarkerElement element) {
        // Menu and filter names both use the display name, so an unnamed marker is listed under
        // its default chunk name.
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
        return 0xCC202020;
    }

    public boolean shouldScaleBoxWithOptionalScale() {
        return false;
    }

    @Override
    public float getBoxScale(ElementRenderLocation location, ChunkMarkerElement element, ChunkMarkerContext context) {
        // Falls back to 1 without a context; otherwise it uses the scale already validated by the
        // last refresh, so a map scale of 2 widens the ±8 box to ±16.
        return context == null ? 1.0F : context.interactionBoxScale();
    }

    @Override
    public boolean isInteractable(ElementRenderLocation location, ChunkMarkerElement element) {
        // Only visible markers on the world map accept interaction, matching the provider, which
        // yields nothing in other locations.
        return location == ElementRenderLocation.WORLD_MAP && element != null && !element.hidden();
    }

    @Override
    public Tooltip getTooltip(ChunkMarkerElement element, ChunkMarkerContext context, boolean hoveredOnMenu) {
        return null;
    }
}
