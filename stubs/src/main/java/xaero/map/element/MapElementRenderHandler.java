// Stand-in for Xaero's World Map MapElementRenderHandler: runs the added element renderers, by order, when the map renders.
package xaero.map.element;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;

import xaero.map.element.render.ElementReader;
import xaero.map.element.render.ElementRenderInfo;
import xaero.map.element.render.ElementRenderProvider;
import xaero.map.element.render.ElementRenderer;
import xaero.map.graphics.renderer.multitexture.MultiTextureRenderTypeRendererProvider;

public final class MapElementRenderHandler {
    private final List<ElementRenderer<?, ?, ?>> renderers = new ArrayList<>();
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();
    private final MultiTextureRenderTypeRendererProvider rendererProvider = new MultiTextureRenderTypeRendererProvider();

    public void add(ElementRenderer<?, ?, ?> renderer) {
        renderers.add(renderer);
        renderers.sort(Comparator.comparingInt(ElementRenderer::getOrder));
    }

    public List<ElementRenderer<?, ?, ?>> renderers() {
        return renderers;
    }

    /**
     * Draws every renderer's elements on a width x height map whose middle shows block (centerX, centerZ),
     * info.scale GUI pixels per block. Returns the last element drawn under the mouse, or null.
     */
    public HoveredMapElementHolder<?, ?> render(GuiGraphics graphics, ElementRenderInfo info, int width, int height,
                                                double centerX, double centerZ, double mouseX, double mouseY) {
        HoveredMapElementHolder<?, ?> hovered = null;
        for (ElementRenderer<?, ?, ?> renderer : List.copyOf(renderers)) {
            HoveredMapElementHolder<?, ?> found = render(renderer, graphics, info, width, height, centerX, centerZ, mouseX, mouseY);
            hovered = found != null ? found : hovered;
        }
        return hovered;
    }

    private <E, C, R extends ElementRenderer<E, C, R>> HoveredMapElementHolder<E, C> render(
            ElementRenderer<E, C, R> renderer, GuiGraphics graphics, ElementRenderInfo info, int width, int height,
            double centerX, double centerZ, double mouseX, double mouseY) {
        if (!renderer.shouldRender(info.location, false)) {
            return null;
        }
        ElementRenderProvider<E, C> provider = renderer.getProvider();
        ElementReader<E, C, R> reader = renderer.getReader();
        C context = renderer.getContext();
        HoveredMapElementHolder<E, C> hovered = null;
        renderer.preRender(info, bufferSource, rendererProvider, false);
        provider.begin(info.location, context);
        while (provider.hasNext(info.location, context)) {
            E element = provider.getNext(info.location, context);
            if (element == null || reader.isHidden(element, context)) {
                continue;
            }
            double x = width / 2.0D + (reader.getRenderX(element, context, 1.0F) - centerX) * info.scale;
            double y = height / 2.0D + (reader.getRenderZ(element, context, 1.0F) - centerZ) * info.scale;
            float box = reader.getBoxScale(info.location, element, context);
            if (x + reader.getRenderBoxRight(element, context, 1.0F) * box < 0 || x + reader.getRenderBoxLeft(element, context, 1.0F) * box > width
                    || y + reader.getRenderBoxBottom(element, context, 1.0F) * box < 0 || y + reader.getRenderBoxTop(element, context, 1.0F) * box > height) {
                continue;
            }
            boolean isHovered = reader.isInteractable(info.location, element)
                    && mouseX >= x + reader.getInteractionBoxLeft(element, context, 1.0F) * box
                    && mouseX < x + reader.getInteractionBoxRight(element, context, 1.0F) * box
                    && mouseY >= y + reader.getInteractionBoxTop(element, context, 1.0F) * box
                    && mouseY < y + reader.getInteractionBoxBottom(element, context, 1.0F) * box;
            renderer.renderElementShadow(element, isHovered, (float) info.scale, x, y, info, graphics, bufferSource, rendererProvider);
            renderer.renderElement(element, isHovered, 0.0D, (float) info.scale, x, y, info, graphics, bufferSource, rendererProvider);
            hovered = isHovered ? new HoveredMapElementHolder<>(renderer) : hovered;
        }
        provider.end(info.location, context);
        renderer.postRender(info, bufferSource, rendererProvider, false);
        return hovered;
    }
}
