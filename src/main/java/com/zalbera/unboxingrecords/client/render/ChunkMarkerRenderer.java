/*
 * Draws each chunk marker on the world map by choosing colours from the element and the client
 * config, then handing the shape to MarkerGlyphRenderer. preRender refreshes the shared context at
 * the start of a pass, so the provider and reader see the current marker list and scale. For each
 * element, renderElement works out the line, background and accent colours, checks the map scale,
 * and draws the glyph at the element's screen position, scaled by the map scale. shouldRender
 * limits drawing to the world map while the overlay is enabled.
 */
package com.zalbera.unboxingrecords.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.zalbera.unboxingrecords.client.data.MarkerRecord;
import com.zalbera.unboxingrecords.config.ClientConfig;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;

import xaero.map.element.render.ElementRenderInfo;
import xaero.map.element.render.ElementRenderLocation;
import xaero.map.element.render.ElementRenderer;
import xaero.map.graphics.renderer.multitexture.MultiTextureRenderTypeRendererProvider;

public final class ChunkMarkerRenderer extends ElementRenderer<ChunkMarkerElement, ChunkMarkerContext, ChunkMarkerRenderer> {
    private static final int GOLD_COLOR_RGB = 0xD6B26D;

    public ChunkMarkerRenderer(ChunkMarkerContext context, ChunkMarkerProvider provider, ChunkMarkerReader reader) {
        super(context, provider, reader);
    }

    public void preRender(ElementRenderInfo info, MultiBufferSource.BufferSource guiBufferSource, MultiTextureRenderTypeRendererProvider rendererProvider, boolean usingWaypoint) {
        // The context is rebuilt here so the provider and reader work from this pass's markers and
        // scale.
        this.context.refresh(info);
    }

    public void postRender(ElementRenderInfo info, MultiBufferSource.BufferSource guiBufferSource, MultiTextureRenderTypeRendererProvider rendererProvider, boolean usingWaypoint) {
    }

    @Override
    public void renderElementShadow(
            ChunkMarkerElement element,
            boolean hovered,
            float optionalMapScale,
            double x,
            double y,
            ElementRenderInfo info,
            GuiGraphics guiGraphics,
            MultiBufferSource.BufferSource guiBufferSource,
            MultiTextureRenderTypeRendererProvider rendererProvider
    ) {
    }

    @Override
    public boolean renderElement(
            ChunkMarkerElement element,
            boolean hovered,
            double optionalDepth,
            float optionalMapScale,
            double x,
            double y,
            ElementRenderInfo info,
            GuiGraphics guiGraphics,
            MultiBufferSource.BufferSource guiBufferSource,
            MultiTextureRenderTypeRendererProvider rendererProvider
    ) {
        if (element == null || element.hidden() || guiGraphics == null || info == null) {
            return false;
        }

        int rgb = resolveColor(element);
        // Discovered markers use the explored background alpha and others the target one, while
        // the line alpha is shared by both.
        int backgroundAlpha = element.isDiscovered()
                ? ClientConfig.EXPLORED_BACKGROUND_ALPHA.get()
                : ClientConfig.TARGET_BACKGROUND_ALPHA.get();
        int lineAlpha = ClientConfig.LINE_ALPHA.get();
        if (hovered) {
            // Hovering raises the line alpha by 20, capped at 255; a configured 240 becomes 255
            // rather than 260, which would not fit in the alpha byte.
            lineAlpha = Math.min(255, lineAlpha + 20);
        }

        int lineColor = withAlpha(rgb, lineAlpha);
        int backgroundColor = withAlpha(rgb, backgroundAlpha);
        boolean useAccent = shouldUseExploredAccent(element);
        int accentColor = withAlpha(ClientConfig.EXPLORED_ACCENT_COLOR_RGB.get(), 245);
        double mapScale = info.scale;
        // Same bounds the context applies; an invalid scale skips drawing because the value is
        // cast to float for the pose scale.
        if (!Double.isFinite(mapScale) || mapScale <= 0.0D || mapScale > Float.MAX_VALUE) {
            return false;
        }

        PoseStack poseStack = guiGraphics.m_280168_();
        poseStack.m_85836_();
        poseStack.m_85837_(x, y, 0.0D);
        // Scaling by the map scale keeps the ±8 glyph the same size as the reader's ±8 interaction
        // box, which is scaled by the same value.
        poseStack.m_85841_((float)mapScale, (float)mapScale, 1.0F);
        MarkerGlyphRenderer.draw(
                guiGraphics,
                element.styleMode(),
                lineColor,
                backgroundColor,
                accentColor,
                useAccent,
                hovered,
                element.buildingId(),
                element.isDiscovered(),
                element.colorMode()
        );
        poseStack.m_85849_();
        return false;
    }

    public boolean shouldRender(ElementRenderLocation location, boolean usingWaypoint) {
        return location == ElementRenderLocation.WORLD_MAP && ClientConfig.OVERLAY_ENABLED.get();
    }

    public int getOrder() {
        return 100;
    }

    private static boolean shouldUseExploredAccent(ChunkMarkerElement element) {
        String normalizedColorMode = MarkerRecord.normalizeColorMode(element.colorMode());
        // && binds before ||, so white always takes the accent and auto takes it only once the
        // marker is discovered; green and gold never do.
        return normalizedColorMode.equals(MarkerRecord.COLOR_WHITE) || normalizedColorMode.equals(MarkerRecord.COLOR_AUTO) && element.isDiscovered();
    }

    private static int resolveColor(ChunkMarkerElement element) {
        // Green and white map to fixed config colours and gold to the constant; auto and any other
        // normalized value choose the explored or target colour by discovered state.
        return switch (MarkerRecord.normalizeColorMode(element.colorMode())) {
            case MarkerRecord.COLOR_GREEN -> ClientConfig.TARGET_COLOR_RGB.get();
            case MarkerRecord.COLOR_WHITE -> ClientConfig.EXPLORED_COLOR_RGB.get();
            case MarkerRecord.COLOR_GOLD -> GOLD_COLOR_RGB;
            default -> element.isDiscovered()
                    ? ClientConfig.EXPLORED_COLOR_RGB.get()
                    : ClientConfig.TARGET_COLOR_RGB.get();
        };
    }

    private static int withAlpha(int rgb, int alpha) {
        // Masks alpha to 8 bits and keeps the low 24 colour bits; alpha 245 with 0xD6B26D gives
        // 0xF5D6B26D.
        return ((alpha & 0xFF) << 24) | (rgb & 0xFFFFFF);
    }
}
