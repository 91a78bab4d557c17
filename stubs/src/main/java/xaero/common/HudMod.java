// Stand-in for Xaero's Minimap mod class (HudMod): its instance, loaded on the client, with the minimap.
package xaero.common;

import xaero.hud.minimap.Minimap;

public class HudMod {
    public static HudMod INSTANCE = new HudMod();
    private final Minimap minimap = new Minimap();

    public boolean isLoadedClient() {
        return true;
    }

    public Minimap getMinimap() {
        return minimap;
    }
}
