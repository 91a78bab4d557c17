// Stand-in for Minecraft's PoseStack: a stack of 2D transforms (translate and scale) that GuiGraphics draws under.
package com.mojang.blaze3d.vertex;

import java.awt.geom.AffineTransform;
import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<AffineTransform> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new AffineTransform());
    }

    public void m_85836_() {
        stack.push(new AffineTransform(stack.peek()));
    }

    public void m_85837_(double x, double y, double z) {
        stack.peek().translate(x, y);
    }

    public void m_85841_(float x, float y, float z) {
        stack.peek().scale(x, y);
    }

    public void m_85849_() {
        stack.pop();
    }

    /** A copy of the current transform (z is dropped). */
    public AffineTransform transform() {
        return new AffineTransform(stack.peek());
    }
}
