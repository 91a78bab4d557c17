// Stand-in for Minecraft's Button: a widget that calls its OnPress when clicked.
package net.minecraft.client.gui.components;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    protected static final CreateNarration f_252438_ = Supplier::get;
    private final OnPress pressAction;

    /**
     * The narration argument is dropped here, where Minecraft's Button keeps it for narration.
     */
    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
        super(x, y, width, height, message);
        this.pressAction = onPress;
    }

    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public void onPress() {
        pressAction.m_93750_(this);
    }

    @Override
    protected void onClick(double mouseX, double mouseY) {
        onPress();
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draws flat grey fills and an outline where Minecraft's Button draws its textured sprite.
        int x = m_252754_();
        int y = m_252907_();
        graphics.m_280509_(x, y, x + getWidth(), y + getHeight(), f_93623_ ? 0xFF6F6F6F : 0xFF2F2F2F);
        graphics.renderOutline(x, y, getWidth(), getHeight(), m_198029_() ? 0xFFFFFFFF : 0xFF000000);
        graphics.m_280653_(Minecraft.m_91087_().f_91062_, getMessage(), x + getWidth() / 2, y + (getHeight() - 8) / 2,
                f_93623_ ? 0xFFFFFF : 0xA0A0A0);
    }

    public interface OnPress {
        void m_93750_(Button button);
    }

    public interface CreateNarration {
        Component narrate(Supplier<Component> defaultNarration);
    }

    public static final class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder m_252987_(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button m_253136_() {
            return new Button(x, y, width, height, message, onPress, f_252438_);
        }
    }
}
