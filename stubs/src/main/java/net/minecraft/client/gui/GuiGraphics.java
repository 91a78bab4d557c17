// Stand-in for Minecraft's GuiGraphics: paints fills, text and tooltips into an ARGB image under a PoseStack.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    static {
        System.getProperties().putIfAbsent("java.awt.headless", "true");
    }

    /** Distance from the top of a text line to its baseline. */
    private static final int BASELINE = 7;
    private final BufferedImage image;
    private final Graphics2D g2;
    private final PoseStack pose = new PoseStack();
    private final List<String> texts = new ArrayList<>();
    private final List<List<String>> tooltips = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        this.g2 = image.createGraphics();
    }

    public PoseStack m_280168_() {
        return pose;
    }

    /** Fills the rectangle from (x1, y1) to (x2, y2), far corner exclusive, blending by alpha. */
    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        double[] corners = {x1, y1, x2, y2};
        pose.transform().transform(corners, 0, corners, 0, 2);
        int ax = (int) Math.round(corners[0]);
        int ay = (int) Math.round(corners[1]);
        int bx = (int) Math.round(corners[2]);
        int by = (int) Math.round(corners[3]);
        int maxX = Math.min(image.getWidth(), Math.max(ax, bx));
        int maxY = Math.min(image.getHeight(), Math.max(ay, by));
        for (int y = Math.max(0, Math.min(ay, by)); y < maxY; y++) {
            for (int x = Math.max(0, Math.min(ax, bx)); x < maxX; x++) {
                image.setRGB(x, y, blend(image.getRGB(x, y), argb));
            }
        }
    }

    /** Outline of one pixel along the inside of the rectangle. */
    public void renderOutline(int x, int y, int width, int height, int argb) {
        m_280509_(x, y, x + width, y + 1, argb);
        m_280509_(x, y + height - 1, x + width, y + height, argb);
        m_280509_(x, y + 1, x + 1, y + height - 1, argb);
        m_280509_(x + width - 1, y + 1, x + width, y + height - 1, argb);
    }

    /** Draws the text with its top left at (x, y); a color without alpha is opaque. Returns the end x. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow) {
        texts.add(text);
        int argb = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
        g2.setTransform(pose.transform());
        g2.setFont(font.awt);
        if (dropShadow) {
            g2.setColor(new Color((argb & 0xFCFCFC) >> 2 | (argb & 0xFF000000), true));
            g2.drawString(text, x + 1, y + 1 + BASELINE);
        }
        g2.setColor(new Color(argb, true));
        g2.drawString(text, x, y + BASELINE);
        return x + font.m_92895_(text);
    }

    public int m_280430_(Font font, Component text, int x, int y, int color) {
        return m_280056_(font, text.getString(), x, y, color, true);
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        String string = text.getString();
        m_280056_(font, string, centerX - font.m_92895_(string) / 2, y, color, true);
    }

    /** A box of lines with its top left near (x, y), kept inside the image; the lines are kept in tooltips(). */
    public void m_280666_(Font font, List<Component> lines, int x, int y) {
        List<String> strings = lines.stream().map(Component::getString).toList();
        tooltips.add(strings);
        if (strings.isEmpty()) {
            return;
        }
        int width = strings.stream().mapToInt(font::m_92895_).max().orElse(0);
        int height = strings.size() * (font.lineHeight + 1) - 1;
        x = Math.max(4, Math.min(x, image.getWidth() - width - 4));
        y = Math.max(4, Math.min(y, image.getHeight() - height - 4));
        m_280509_(x - 3, y - 3, x + width + 3, y + height + 3, 0xF0100010);
        renderOutline(x - 3, y - 3, width + 6, height + 6, 0x505000FF);
        for (int i = 0; i < strings.size(); i++) {
            m_280056_(font, strings.get(i), x, y + i * (font.lineHeight + 1), 0xFFFFFFFF, true);
        }
    }

    public BufferedImage image() {
        return image;
    }

    public void writePng(Path file) throws IOException {
        ImageIO.write(image, "png", file.toFile());
    }

    /** Every string drawn so far, tooltip lines included, in drawing order. */
    public List<String> texts() {
        return texts;
    }

    /** The resolved lines of every tooltip drawn so far. */
    public List<List<String>> tooltips() {
        return tooltips;
    }

    private static int blend(int dst, int src) {
        double sa = (src >>> 24) / 255.0D;
        double da = (dst >>> 24) / 255.0D;
        double outA = sa + da * (1.0D - sa);
        if (outA <= 0.0D) {
            return 0;
        }
        int result = (int) Math.round(outA * 255.0D) << 24;
        for (int shift = 0; shift <= 16; shift += 8) {
            double channel = (((src >> shift) & 0xFF) * sa + ((dst >> shift) & 0xFF) * da * (1.0D - sa)) / outA;
            result |= (int) Math.round(channel) << shift;
        }
        return result;
    }
}
