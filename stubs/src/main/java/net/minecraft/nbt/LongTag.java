// Stand-in for Minecraft's LongTag: an NBT long.
package net.minecraft.nbt;

public final class LongTag implements Tag {
    private final long value;

    private LongTag(long value) {
        this.value = value;
    }

    /** valueOf. */
    public static LongTag m_128882_(long value) {
        // Always a new instance, unlike Minecraft, which caches small values.
        return new LongTag(value);
    }

    /** getAsLong. */
    public long m_7046_() {
        return value;
    }

    @Override
    public byte getId() {
        return TAG_LONG;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LongTag tag && tag.value == value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }

    @Override
    public String toString() {
        return value + "L";
    }
}
