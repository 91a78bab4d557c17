// Stand-in for Minecraft's Window: a handle, a size with a GUI scale, and which keys are held down.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public final class Window {
    private static final long HANDLE = 1L;
    private final Set<Integer> keysDown = new HashSet<>();
    private int width = 854;
    private int height = 480;
    private double guiScale = 2.0D;

    public long m_85439_() {
        return HANDLE;
    }

    public double m_85449_() {
        return guiScale;
    }

    public int getGuiScaledWidth() {
        return (int) Math.ceil(width / guiScale);
    }

    public int getGuiScaledHeight() {
        return (int) Math.ceil(height / guiScale);
    }

    /** Window size in pixels and the GUI scale; the GUI size is the window size divided by the scale. */
    public void setSize(int width, int height, double guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public boolean isKeyDown(int key) {
        return keysDown.contains(key);
    }

    public void setKeyDown(int key, boolean down) {
        if (down) {
            keysDown.add(key);
        } else {
            keysDown.remove(key);
        }
    }
}
