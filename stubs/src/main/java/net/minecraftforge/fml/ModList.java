// Stand-in for FML's ModList: the ids of the mods the host runs with.
package net.minecraftforge.fml;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> loaded = ConcurrentHashMap.newKeySet();

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /** Host side (and tests): marks a mod as present or absent. */
    public void setLoaded(String modId, boolean isLoaded) {
        if (isLoaded) {
            loaded.add(modId);
        } else {
            loaded.remove(modId);
        }
    }
}
