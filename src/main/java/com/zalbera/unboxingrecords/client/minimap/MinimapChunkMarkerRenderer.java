/*
 * Draws each chunk marker as a glyph on the minimap and shows its tooltip when it is hovered,
 * using the shared context that preRender refreshes at the start of each pass. Colour comes from
 * the marker's normalized colour mode and discovered state, with line and background alphas taken
 * from ClientConfig. The glyph is drawn at the element's local position and scaled by the context
 * zoom, inside paired pose calls so the transform does not carry over to later elements.
 * shouldRender and the location checks limit all drawing to the over-minimap layer.
 */
package com.zalbera.unboxingrecords.client.minimap;

import com.mojang.blaze3d.vertex.PoseStack;
import com.zalbera.unboxingrecords.client.data.MarkerRecord;
import com.zalbera.unboxingrecords.client.render.ChunkMarkerElement;
import com.zalbera.unboxingrecords.client.render.MarkerGlyphRenderer;
import com.zalbera.unboxingrecords.client.render.MarkerTooltipBuilder;
import com.zalbera.unboxingrecords.config.ClientConfig;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;

import xaero.common.graphics.renderer.multitexture.MultiTextureRenderTypeRendererProvider;
import xaero.hud.minimap.element.render.MinimapElementRenderInfo;
import xaero.hud.minimap.element.render.MinimapElementRenderLocation;
import xaero.hud.minimap.element.render.MinimapElementRenderer;

public final class MinimapChunkMarkerRenderer extends MinimapElementRenderer<ChunkMarkerElement, MinimapChunkMarkerContext> {
    /**
     * RGB only; withAlpha adds the alpha byte when this colour is used.
     */
    private static final int GOLD_COLOR_RGB = 0xD6B26D;

    public MinimapChunkMarkerRenderer(
        MinimapChunkMarkerReader reader,
        MinimapChunkMarkerProvider provider,
        MinimapChunkMarkerContext context
    ) {
        super(reader, provider, context);
    }

    @Override
    public boolean renderElement(
        ChunkMarkerElement element,
        boolean hovered,
        boolean highlighted,
        double depth,
        float screenSizeBasedScale,
        double localX,
        double localY,
        MinimapElementRenderInfo renderInfo,
        GuiGraphics guiGraphics,
        MultiBufferSource.BufferSource bufferSource
    ) {
        // Anything not drawable on the over-minimap layer is skipped before any pose or colour
        // work.
        if (element == null
            || element.hidden()
            || guiGraphics == null
            || renderInfo == null
            || renderInfo.location != MinimapElementRenderLocation.OVER_MINIMAP) {
            return false;
        }

        // Highlighted markers are drawn only for modes that allowEdgeIndicator accepts; for
        // example, a white marker, or an auto marker that is already discovered, is skipped.
        if (highlighted && !allowEdgeIndicator(element)) {
            return false;
        }

        int rgb = resolveColor(element);
        int backgroundAlpha = element.isDiscovered()
            ? ClientConfig.EXPLORED_BACKGROUND_ALPHA.get()
            : ClientConfig.TARGET_BACKGROUND_ALPHA.get();
        int lineAlpha = ClientConfig.LINE_ALPHA.get();
        if (hovered || highlighted) {
            // Hover or highlight raises the line alpha by 20, capped at 255; for example, a
            // configured 240 becomes 255, not 260.
            lineAlpha = Math.min(255, lineAlpha + 20);
        }

        int lineColor = withAlpha(rgb, lineAlpha);
        int backgroundColor = withAlpha(rgb, backgroundAlpha);
        boolean useAccent = shouldUseExploredAccent(element);
        int accentColor = withAlpha(ClientConfig.EXPLORED_ACCENT_COLOR_RGB.get(), 245);

        double zoomScale = this.context.zoomScale();
        // A non-finite zoom, or one outside the range above 0 up to 64, is treated as 1, so the
        // glyph is never drawn at a degenerate scale.
        if (!Double.isFinite(zoomScale) || zoomScale <= 0.0D || zoomScale > 64.0D) {
            zoomScale = 1.0D;
        }
        PoseStack poseStack = guiGraphics.m_280168_();
        // The translate and scale between this call and m_85849_ apply only to this glyph; the two
        // calls must stay paired, or later elements would inherit the offset and scale.
        poseStack.m_85836_();
        poseStack.m_85837_(localX, localY, 0.0D);
        poseStack.m_85841_((float) zoomScale, (float) zoomScale, 1.0F);
        MarkerGlyphRenderer.draw(
            guiGraphics,
            element.styleMode(),
            lineColor,
            backgroundColor,
            accentColor,
            useAccent,
            hovered || highlighted,
            element.buildingId(),
            element.isDiscovered(),
            element.colorMode()
        );
        poseStack.m_85849_();

        if (hovered) {
            List<Component> tooltip = MarkerTooltipBuilder.build(
                element.displayName(),
                element.isDiscovered(),
                element.buildingId(),
                element.openedContainerCount(),
                element.note()
            );
            Minecraft minecraft = Minecraft.m_91087_();
            // The mouse position is divided by the window's m_85449_() value and then offset by 12
            // right and down, so the tooltip sits beside the cursor.
            int mouseX = (int) Math.round(minecraft.f_91067_.m_91589_() / minecraft.m_91268_().m_85449_()) + 12;
            int mouseY = (int) Math.round(minecraft.f_91067_.m_91594_() / minecraft.m_91268_().m_85449_()) + 12;
            guiGraphics.m_280666_(minecraft.f_91062_, tooltip, mouseX, mouseY);
        }

        return false;
    }

    public void preRender(
        MinimapElementRenderInfo renderInfo,
        MultiBufferSource.BufferSource bufferSource,
        MultiTextureRenderTypeRendererProvider multiTextureRenderTypeRendererProvider
    ) {
        // Rebuilds the shared context from this pass's render info, so the markers, location and
        // zoom that the provider, reader and renderer read from it match this render info.
        this.context.refresh(renderInfo);
    }

    public void postRender(
        MinimapElementRenderInfo renderInfo,
        MultiBufferSource.BufferSource bufferSource,
        MultiTextureRenderTypeRendererProvider multiTextureRenderTypeRendererProvider
    ) {
        // Nothing persistent to clean up.
    }

    public boolean shouldRender(MinimapElementRenderLocation renderLocation) {
        // Also checks OVERLAY_ENABLED, so turning the overlay off stops rendering here as well as
        // leaving the context empty.
        return renderLocation == MinimapElementRenderLocation.OVER_MINIMAP && ClientConfig.OVERLAY_ENABLED.get();
    }

    public int getOrder() {
        return 100;
    }

    private static boolean shouldUseExploredAccent(ChunkMarkerElement element) {
        String mode = MarkerRecord.normalizeColorMode(element.colorMode());
        // The accent is used for white markers in all cases and for auto markers once they are
        // discovered; every other mode goes without it.
        return mode.equals(MarkerRecord.COLOR_WHITE) || (mode.equals(MarkerRecord.COLOR_AUTO) && element.isDiscovered());
    }

    private static boolean allowEdgeIndicator(ChunkMarkerElement element) {
        String mode = MarkerRecord.normalizeColorMode(element.colorMode());
        // Gold and green are always allowed when highlighted and white never is; auto, and any
        // unrecognized mode, are allowed only while the marker is undiscovered.
        return switch (mode) {
            case MarkerRecord.COLOR_GOLD, MarkerRecord.COLOR_GREEN -> true;
            case MarkerRecord.COLOR_WHITE -> false;
            case MarkerRecord.COLOR_AUTO -> !element.isDiscovered();
            default -> !element.isDiscovered();
        };
    }

    private static int resolveColor(ChunkMarkerElement element) {
        String mode = MarkerRecord.normalizeColorMode(element.colorMode());
        // Green maps to the target colour, white to the explored colour and gold to the fixed
        // constant; auto, and any unrecognized mode, choose between explored and target by the
        // discovered state.
        return switch (mode) {
            case MarkerRecord.COLOR_GREEN -> ClientConfig.TARGET_COLOR_RGB.get();
            case MarkerRecord.COLOR_WHITE -> ClientConfig.EXPLORED_COLOR_RGB.get();
            case MarkerRecord.COLOR_GOLD -> GOLD_COLOR_RGB;
            case MarkerRecord.COLOR_AUTO -> element.isDiscovered()
                ? ClientConfig.EXPLORED_COLOR_RGB.get()
                : ClientConfig.TARGET_COLOR_RGB.get();
            default -> element.isDiscovered()
                ? ClientConfig.EXPLORED_COLOR_RGB.get()
                : ClientConfig.TARGET_COLOR_RGB.get();
        };
    }

    private static int withAlpha(int rgb, int alpha) {
        // Keeps the low 24 RGB bits and places the low byte of alpha above them; for example, rgb
        // 0xD6B26D with alpha 245 (0xF5) gives 0xF5D6B26D.
        return ((alpha & 0xFF) << 24) | (rgb & 0x00FFFFFF);
    }
}
