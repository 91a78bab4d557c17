// Stand-in for Minecraft's EditBox: a one-line text field with a length cap, a hint and typing while focused.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component narration) {
        super(x, y, width, height, narration);
        this.font = font;
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        m_94144_(value);
    }

    /** Sets the text, cut to the maximum length. */
    public void m_94144_(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    public String m_94155_() {
        return value;
    }

    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    /** Appends a printable character while focused. */
    @Override
    public boolean charTyped(char c) {
        if (!isFocused() || c < ' ' || c == 127 || c == '\u00a7') {
            return false;
        }
        m_94144_(value + c);
        return true;
    }

    /** Backspace removes the last character while focused. */
    @Override
    public boolean keyPressed(int glfwKey) {
        // Only backspace is handled, always at the end of the text; Minecraft's EditBox also keeps
        // a cursor and selection and handles other editing keys.
        if (!isFocused() || glfwKey != GLFW.GLFW_KEY_BACKSPACE) {
            return false;
        }
        if (!value.isEmpty()) {
            value = value.substring(0, value.length() - 1);
        }
        return true;
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_();
        int y = m_252907_();
        graphics.m_280509_(x, y, x + getWidth(), y + getHeight(), 0xFF000000);
        graphics.renderOutline(x, y, getWidth(), getHeight(), isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        int textY = y + (getHeight() - 8) / 2;
        if (value.isEmpty() && !isFocused() && hint != null) {
            graphics.m_280056_(font, hint.getString(), x + 4, textY, 0x707070, true);
        } else if (!value.isEmpty()) {
            graphics.m_280056_(font, value, x + 4, textY, 0xE0E0E0, true);
        }
    }
}
