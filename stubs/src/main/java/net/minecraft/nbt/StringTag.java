// Stand-in for Minecraft's StringTag: an NBT string.
package net.minecraft.nbt;

public final class StringTag implements Tag {
    private final String value;

    private StringTag(String value) {
        this.value = value;
    }

    /** valueOf. */
    public static StringTag m_129297_(String value) {
        // Always a new instance, while Minecraft returns one shared instance for "".
        return new StringTag(value);
    }

    public String value() {
        return value;
    }

    @Override
    public byte getId() {
        return TAG_STRING;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StringTag tag && tag.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return "\"" + value + "\"";
    }
}
