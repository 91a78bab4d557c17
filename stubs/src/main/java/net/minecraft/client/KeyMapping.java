// Stand-in for Minecraft's KeyMapping: a named key binding that counts queued clicks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.LinkedHashMap;
import java.util.Map;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private final String name;
    private final InputConstants.Type type;
    private final int key;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int key, String category) {
        this.name = name;
        this.type = type;
        this.key = key;
        ALL.put(name, this);
    }

    /** True once for each queued click. */
    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public String getName() {
        return name;
    }

    /**
     * Here every mapping on the key gets the click; Minecraft gives it to just one mapping per
     * key.
     */
    static void click(int glfwKey) {
        for (KeyMapping mapping : ALL.values()) {
            if (mapping.type == InputConstants.Type.KEYSYM && mapping.key == glfwKey) {
                mapping.clickCount++;
            }
        }
    }
}
