// Stand-in for Minecraft's Tag: an NBT value with its type id.
package net.minecraft.nbt;

public interface Tag {
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;

    /** The NBT type id: 3 int, 4 long, 8 string, 9 list, 10 compound. */
    byte getId();
}
