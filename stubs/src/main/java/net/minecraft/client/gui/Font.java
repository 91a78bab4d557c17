// Stand-in for Minecraft's Font: a plain AWT font whose metrics match how GuiGraphics draws text.
package net.minecraft.client.gui;

import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

public class Font {
    static {
        System.getProperties().putIfAbsent("java.awt.headless", "true");
    }

    public final int lineHeight = 9;
    final java.awt.Font awt = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);
    private final FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(awt);

    public int m_92895_(String text) {
        return metrics.stringWidth(text);
    }
}
