// Stand-in for Minecraft's MouseHandler: the cursor position in window pixels.
package net.minecraft.client;

public class MouseHandler {
    private double x;
    private double y;

    public double m_91589_() {
        return x;
    }

    public double m_91594_() {
        return y;
    }

    public void setPos(double windowX, double windowY) {
        this.x = windowX;
        this.y = windowY;
    }
}
