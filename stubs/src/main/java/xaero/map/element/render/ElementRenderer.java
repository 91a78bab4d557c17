// Stand-in for Xaero's World Map ElementRenderer: draws the elements its provider hands out, placed by its reader.
package xaero.map.element.render;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;

import xaero.map.graphics.renderer.multitexture.MultiTextureRenderTypeRendererProvider;

public abstract class ElementRenderer<E, C, R extends ElementRenderer<E, C, R>> {
    protected final C context;
    private final ElementRenderProvider<E, C> provider;
    private final ElementReader<E, C, R> reader;

    protected ElementRenderer(C context, ElementRenderProvider<E, C> provider, ElementReader<E, C, R> reader) {
        this.context = context;
        this.provider = provider;
        this.reader = reader;
    }

    public C getContext() {
        return context;
    }

    public ElementRenderProvider<E, C> getProvider() {
        return provider;
    }

    public ElementReader<E, C, R> getReader() {
        return reader;
    }

    public abstract void preRender(ElementRenderInfo info, MultiBufferSource.BufferSource guiBufferSource, MultiTextureRenderTypeRendererProvider rendererProvider, boolean usingWaypoint);

    public abstract void postRender(ElementRenderInfo info, MultiBufferSource.BufferSource guiBufferSource, MultiTextureRenderTypeRendererProvider rendererProvider, boolean usingWaypoint);

    /** x and y: the element's position on the map screen, in GUI pixels. */
    public abstract void renderElementShadow(E element, boolean hovered, float optionalMapScale, double x, double y, ElementRenderInfo info, GuiGraphics guiGraphics, MultiBufferSource.BufferSource guiBufferSource, MultiTextureRenderTypeRendererProvider rendererProvider);

    /** x and y as for renderElementShadow. */
    public abstract boolean renderElement(E element, boolean hovered, double optionalDepth, float optionalMapScale, double x, double y, ElementRenderInfo info, GuiGraphics guiGraphics, MultiBufferSource.BufferSource guiBufferSource, MultiTextureRenderTypeRendererProvider rendererProvider);

    public abstract boolean shouldRender(ElementRenderLocation location, boolean usingWaypoint);

    public abstract int getOrder();
}
