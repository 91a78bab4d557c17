// Stand-in for Xaero's Minimap MinimapElementRenderLocation: where minimap elements are being rendered.
package xaero.hud.minimap.element.render;

public enum MinimapElementRenderLocation {
    UNKNOWN,
    OVER_MINIMAP
}
