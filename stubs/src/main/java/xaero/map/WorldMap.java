// Stand-in for Xaero's World Map mod class: loaded once the client starts, with its element render handler.
package xaero.map;

import xaero.map.element.MapElementRenderHandler;

public final class WorldMap {
    public static boolean loaded = true;
    public static MapElementRenderHandler mapElementRenderHandler = new MapElementRenderHandler();

    private WorldMap() {
    }
}
