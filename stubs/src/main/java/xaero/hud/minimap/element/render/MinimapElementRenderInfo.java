// Stand-in for Xaero's Minimap MinimapElementRenderInfo: what one render pass of minimap elements is drawn for.
package xaero.hud.minimap.element.render;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class MinimapElementRenderInfo {
    public final MinimapElementRenderLocation location;
    public final ResourceKey<Level> mapDimension;
    /** Blocks of the shown dimension per block of the map background (1 when they are the same). */
    public final double backgroundCoordinateScale;

    public MinimapElementRenderInfo(MinimapElementRenderLocation location, ResourceKey<Level> mapDimension, double backgroundCoordinateScale) {
        this.location = location;
        this.mapDimension = mapDimension;
        this.backgroundCoordinateScale = backgroundCoordinateScale;
    }
}
