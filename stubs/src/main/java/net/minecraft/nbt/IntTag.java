// Stand-in for Minecraft's IntTag: an NBT int.
package net.minecraft.nbt;

public record IntTag(int value) implements Tag {
    @Override
    public byte getId() {
        return TAG_INT;
    }

    @Override
    public String toString() {
        return Integer.toString(value);
    }
}
