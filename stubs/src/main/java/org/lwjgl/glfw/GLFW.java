// Stand-in for LWJGL's GLFW: the key constants the mod and host use, and key state read from the stand-in window.
package org.lwjgl.glfw;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;

public final class GLFW {
    public static final int GLFW_RELEASE = 0;
    public static final int GLFW_PRESS = 1;
    public static final int GLFW_KEY_O = 79;
    public static final int GLFW_KEY_V = 86;
    public static final int GLFW_KEY_W = 87;
    public static final int GLFW_KEY_ESCAPE = 256;
    public static final int GLFW_KEY_BACKSPACE = 259;
    public static final int GLFW_KEY_LEFT_ALT = 342;
    public static final int GLFW_KEY_RIGHT_ALT = 346;

    private GLFW() {
    }

    public static int glfwGetKey(long window, int key) {
        Window current = Minecraft.m_91087_().m_91268_();
        return current.m_85439_() == window && current.isKeyDown(key) ? GLFW_PRESS : GLFW_RELEASE;
    }
}
