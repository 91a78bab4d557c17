// Stand-in for Minecraft's ConfirmScreen: a title, a message, and yes/no buttons answering the callback.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class ConfirmScreen extends Screen {
    protected final BooleanConsumer callback;
    private final Component message;

    public ConfirmScreen(BooleanConsumer callback, Component title, Component message) {
        super(title);
        this.callback = callback;
        this.message = message;
    }

    @Override
    protected void m_7856_() {
        int y = f_96544_ / 6 + 96;
        // Labels are the literal words Yes and No here, where Minecraft uses its translated common
        // components.
        m_142416_(Button.m_253074_(Component.m_237113_("Yes"), button -> callback.accept(true))
                .m_252987_(f_96543_ / 2 - 155, y, 150, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("No"), button -> callback.accept(false))
                .m_252987_(f_96543_ / 2 + 5, y, 150, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 70, 0xFFFFFF);
        graphics.m_280653_(f_96547_, message, f_96543_ / 2, 90, 0xFFFFFF);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /** Escape answers no. */
    @Override
    public void m_7379_() {
        callback.accept(false);
    }
}
