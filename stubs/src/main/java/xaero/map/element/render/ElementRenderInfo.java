// Stand-in for Xaero's World Map ElementRenderInfo: what one render pass of map elements is drawn for.
package xaero.map.element.render;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ElementRenderInfo {
    public final ElementRenderLocation location;
    /** The map zoom: GUI pixels per block. */
    public final double scale;
    public final ResourceKey<Level> mapDimension;

    public ElementRenderInfo(ElementRenderLocation location, double scale, ResourceKey<Level> mapDimension) {
        this.location = location;
        this.scale = scale;
        this.mapDimension = mapDimension;
    }
}
