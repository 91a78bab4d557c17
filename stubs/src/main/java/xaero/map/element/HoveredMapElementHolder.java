// Stand-in for Xaero's World Map HoveredMapElementHolder: the map element under the mouse and its renderer.
package xaero.map.element;

import xaero.map.element.render.ElementRenderer;

public class HoveredMapElementHolder<E, C> {
    private final E element;
    private final ElementRenderer<E, C, ?> renderer;

    public HoveredMapElementHolder(E element, ElementRenderer<E, C, ?> renderer) {
        this.element = element;
        this.renderer = renderer;
    }

    public E getElement() {
        return element;
    }

    public ElementRenderer<E, C, ?> getRenderer() {
        return renderer;
    }
}
