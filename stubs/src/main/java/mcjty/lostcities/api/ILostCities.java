// Stand-in for the Lost Cities API entry point handed out through the IMC "getLostCities".
package mcjty.lostcities.api;

import net.minecraft.world.level.Level;

public interface ILostCities {
    /** Null when the level has no Lost Cities. */
    ILostCityInformation getLostInfo(Level level);
}
