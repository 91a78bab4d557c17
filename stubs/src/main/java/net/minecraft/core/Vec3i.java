// Stand-in for Minecraft's Vec3i: an integer x, y, z compared by value.
package net.minecraft.core;

public class Vec3i {
    private final int x;
    private final int y;
    private final int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int m_123341_() {
        return x;
    }

    /** getY; the mod never reads it, the stand-in level does. */
    public int y() {
        return y;
    }

    public int m_123343_() {
        return z;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Vec3i v && x == v.x && y == v.y && z == v.z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
