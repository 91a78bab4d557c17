// Stand-in for the Lost Cities API's building asset.
package mcjty.lostcities.api;

public interface ILostCityBuilding {
    /** The display name; may be null. */
    String getName();
}
