// Stand-in for Xaero's World Map HoveredMapElementHolder: the renderer of the map element under the mouse.
package xaero.map.element;

import xaero.map.element.render.ElementRenderer;

public class HoveredMapElementHolder<E, C> {
    private final ElementRenderer<E, C, ?> renderer;

    public HoveredMapElementHolder(ElementRenderer<E, C, ?> renderer) {
        this.renderer = renderer;
    }

    public ElementRenderer<E, C, ?> getRenderer() {
        return renderer;
    }
}
