// Stand-in for Minecraft's HitResult: what a ray or the crosshair hit.
package net.minecraft.world.phys;

public abstract class HitResult {
    private final Type type;

    protected HitResult(Type type) {
        this.type = type;
    }

    /** getType. */
    public Type m_6662_() {
        return type;
    }

    public enum Type {
        MISS,
        BLOCK
    }
}
