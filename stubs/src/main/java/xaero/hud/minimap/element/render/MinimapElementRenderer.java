// Stand-in for Xaero's Minimap MinimapElementRenderer: draws the elements its provider hands out, placed by its reader.
package xaero.hud.minimap.element.render;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;

import xaero.common.graphics.renderer.multitexture.MultiTextureRenderTypeRendererProvider;

public abstract class MinimapElementRenderer<E, C> {
    protected final C context;
    private final MinimapElementReader<E, C> reader;
    private final MinimapElementRenderProvider<E, C> provider;

    protected MinimapElementRenderer(MinimapElementReader<E, C> reader, MinimapElementRenderProvider<E, C> provider, C context) {
        this.reader = reader;
        this.provider = provider;
        this.context = context;
    }

    public C getContext() {
        return context;
    }

    public MinimapElementReader<E, C> getReader() {
        return reader;
    }

    public MinimapElementRenderProvider<E, C> getProvider() {
        return provider;
    }

    /**
     * localX and localY: the element's position on the minimap, in GUI pixels; highlighted: the element
     * lies beyond the minimap and is drawn at its edge.
     */
    public abstract boolean renderElement(E element, boolean hovered, boolean highlighted, double depth, float screenSizeBasedScale, double localX, double localY, MinimapElementRenderInfo renderInfo, GuiGraphics guiGraphics, MultiBufferSource.BufferSource bufferSource);

    public abstract void preRender(MinimapElementRenderInfo renderInfo, MultiBufferSource.BufferSource bufferSource, MultiTextureRenderTypeRendererProvider multiTextureRenderTypeRendererProvider);

    public abstract void postRender(MinimapElementRenderInfo renderInfo, MultiBufferSource.BufferSource bufferSource, MultiTextureRenderTypeRendererProvider multiTextureRenderTypeRendererProvider);

    public abstract boolean shouldRender(MinimapElementRenderLocation renderLocation);

    public abstract int getOrder();
}
