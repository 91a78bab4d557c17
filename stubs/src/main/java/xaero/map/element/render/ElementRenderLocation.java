// Stand-in for Xaero's World Map ElementRenderLocation: where map elements are being rendered.
package xaero.map.element.render;

public enum ElementRenderLocation {
    UNKNOWN,
    WORLD_MAP
}
