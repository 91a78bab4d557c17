// Stand-in for Minecraft's GuiEventListener: an element of a screen that can take clicks, keys and focus.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean keyPressed(int glfwKey) {
        return false;
    }

    default boolean charTyped(char c) {
        return false;
    }

    default void setFocused(boolean focused) {
    }

    default boolean isFocused() {
        return false;
    }
}
