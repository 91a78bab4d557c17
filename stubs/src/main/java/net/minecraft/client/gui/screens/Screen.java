// Stand-in for Minecraft's Screen: a titled set of widgets that is rendered, clicked and typed into.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;

import org.lwjgl.glfw.GLFW;

import standin.host.Loader;

public abstract class Screen implements GuiEventListener {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;
    private final List<GuiEventListener> children = new ArrayList<>();
    private GuiEventListener focused;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** Lays the screen out anew for the given GUI size, then posts ScreenEvent.Init.Post. */
    public void init(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        children.clear();
        focus(null);
        m_7856_();
        Loader.FORGE_BUS.post(new ScreenEvent.Init.Post(this, children::add));
    }

    protected void m_7856_() {
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (GuiEventListener child : children) {
            if (child instanceof AbstractWidget widget) {
                widget.m_88315_(graphics, mouseX, mouseY, partialTick);
            }
        }
    }

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    protected <T extends GuiEventListener> T m_142416_(T widget) {
        children.add(widget);
        return widget;
    }

    protected void m_264313_(GuiEventListener listener) {
        focus(listener);
    }

    public void m_280273_(GuiGraphics graphics) {
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    public List<? extends GuiEventListener> m_6702_() {
        return children;
    }

    /** Gives the click to the first child that takes it; a clicked text box gets the focus, any other click drops it. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.mouseClicked(mouseX, mouseY, button)) {
                focus(child instanceof EditBox ? child : null);
                return true;
            }
        }
        focus(null);
        return false;
    }

    /** Escape closes the screen through m_7379_; other keys go to the focused child. */
    @Override
    public boolean keyPressed(int glfwKey) {
        if (glfwKey == GLFW.GLFW_KEY_ESCAPE) {
            m_7379_();
            return true;
        }
        return focused != null && focused.keyPressed(glfwKey);
    }

    @Override
    public boolean charTyped(char c) {
        return focused != null && focused.charTyped(c);
    }

    private void focus(GuiEventListener listener) {
        if (focused != null) {
            focused.setFocused(false);
        }
        focused = listener;
        if (listener != null) {
            listener.setFocused(true);
        }
    }
}
