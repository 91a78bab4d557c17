// Stand-in for Xaero's Minimap over-map renderer handler: runs the added renderers, by order, over the minimap.
package xaero.hud.minimap.element.render.over;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;

import xaero.common.graphics.renderer.multitexture.MultiTextureRenderTypeRendererProvider;
import xaero.hud.minimap.element.render.MinimapElementReader;
import xaero.hud.minimap.element.render.MinimapElementRenderInfo;
import xaero.hud.minimap.element.render.MinimapElementRenderProvider;
import xaero.hud.minimap.element.render.MinimapElementRenderer;

public final class MinimapElementOverMapRendererHandler {
    private final List<MinimapElementRenderer<?, ?>> renderers = new ArrayList<>();
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();
    private final MultiTextureRenderTypeRendererProvider rendererProvider = new MultiTextureRenderTypeRendererProvider();
    /** GUI pixels per block. */
    private double zoom = 1.0D;

    public void add(MinimapElementRenderer<?, ?> renderer) {
        renderers.add(renderer);
        renderers.sort(Comparator.comparingInt(MinimapElementRenderer::getOrder));
    }

    public List<MinimapElementRenderer<?, ?>> renderers() {
        return renderers;
    }

    public void setZoom(double zoom) {
        this.zoom = zoom;
    }

    /**
     * Draws every renderer's elements over a minimap square of half size halfSize GUI pixels centred on
     * GUI point (screenX, screenY), which shows block (blockX, blockZ); the mouse is in GUI pixels.
     */
    public void render(GuiGraphics graphics, MinimapElementRenderInfo info, double blockX, double blockZ,
                       double screenX, double screenY, int halfSize, double mouseX, double mouseY) {
        for (MinimapElementRenderer<?, ?> renderer : List.copyOf(renderers)) {
            render(renderer, graphics, info, blockX, blockZ, screenX, screenY, halfSize, mouseX, mouseY);
        }
    }

    private <E, C> void render(MinimapElementRenderer<E, C> renderer, GuiGraphics graphics, MinimapElementRenderInfo info,
                               double blockX, double blockZ, double screenX, double screenY, int halfSize,
                               double mouseX, double mouseY) {
        if (!renderer.shouldRender(info.location)) {
            return;
        }
        MinimapElementRenderProvider<E, C> provider = renderer.getProvider();
        MinimapElementReader<E, C> reader = renderer.getReader();
        C context = renderer.getContext();
        renderer.preRender(info, bufferSource, rendererProvider);
        provider.begin(info.location, context);
        while (provider.hasNext(info.location, context)) {
            E element = provider.getNext(info.location, context);
            if (element == null || reader.isHidden(element, context)) {
                continue;
            }
            double x = (reader.getRenderX(element, context, 1.0F) - blockX) * zoom;
            double y = (reader.getRenderZ(element, context, 1.0F) - blockZ) * zoom;
            // Elements beyond the minimap are drawn highlighted at its edge.
            boolean highlighted = Math.abs(x) > halfSize || Math.abs(y) > halfSize;
            x = Math.max(-halfSize, Math.min(halfSize, x));
            y = Math.max(-halfSize, Math.min(halfSize, y));
            x += screenX;
            y += screenY;
            float box = reader.getBoxScale(info.location, element, context);
            boolean hovered = reader.isInteractable(info.location, element)
                    && mouseX >= x + reader.getInteractionBoxLeft(element, context, 1.0F) * box
                    && mouseX < x + reader.getInteractionBoxRight(element, context, 1.0F) * box
                    && mouseY >= y + reader.getInteractionBoxTop(element, context, 1.0F) * box
                    && mouseY < y + reader.getInteractionBoxBottom(element, context, 1.0F) * box;
            renderer.renderElement(element, hovered, highlighted, 0.0D, 1.0F, x, y, info, graphics, bufferSource);
        }
        provider.end(info.location, context);
        renderer.postRender(info, bufferSource, rendererProvider);
    }
}
