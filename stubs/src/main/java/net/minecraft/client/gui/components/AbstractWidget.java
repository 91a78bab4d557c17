// Stand-in for Minecraft's AbstractWidget: a rectangle with a message, a tooltip, hover and focus.
package net.minecraft.client.gui.components;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements GuiEventListener {
    public boolean f_93624_ = true;
    public boolean f_93623_ = true;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private Component message;
    private Tooltip tooltip;
    private boolean hovered;
    private boolean focused;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** Draws the widget, then its tooltip while the mouse is over it. */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) {
            return;
        }
        hovered = inside(mouseX, mouseY);
        m_87963_(graphics, mouseX, mouseY, partialTick);
        if (hovered && tooltip != null) {
            graphics.m_280666_(Minecraft.m_91087_().f_91062_, List.of(tooltip.message), mouseX + 12, mouseY + 12);
        }
    }

    protected abstract void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

    public boolean m_5953_(double mouseX, double mouseY) {
        return f_93623_ && f_93624_ && inside(mouseX, mouseY);
    }

    public int m_252754_() {
        return x;
    }

    public int m_252907_() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Hovered at the last render, or focused. */
    public boolean m_198029_() {
        return hovered || focused;
    }

    public void m_257544_(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    public void m_93666_(Component message) {
        this.message = message;
    }

    public Component getMessage() {
        return message;
    }

    /** A left click on an active, visible widget under the mouse calls onClick and is consumed. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Unlike Minecraft's AbstractWidget, which also plays the button click sound on a valid
        // click, this stub makes no sound.
        if (button != 0 || !m_5953_(mouseX, mouseY)) {
            return false;
        }
        onClick(mouseX, mouseY);
        return true;
    }

    protected void onClick(double mouseX, double mouseY) {
    }

    @Override
    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean isFocused() {
        return focused;
    }

    private boolean inside(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }
}
