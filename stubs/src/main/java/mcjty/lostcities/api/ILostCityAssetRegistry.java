// Stand-in for the Lost Cities API's asset registry (buildings by id).
package mcjty.lostcities.api;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public interface ILostCityAssetRegistry<T> {
    /** Null for an unknown id. */
    T get(Level level, ResourceLocation name);
}
