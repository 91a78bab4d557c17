// Stand-in for Minecraft's ListTag: an NBT list whose elements all share one type.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> elements = new ArrayList<>();
    private byte elementType;

    public ListTag() {
    }

    /** The type id of the elements; 0 while the list is empty. */
    public byte getElementType() {
        return elements.isEmpty() ? 0 : elementType;
    }

    /** getCompound: the compound at index, or an empty one when the element is another type. */
    public CompoundTag m_128728_(int index) {
        return index >= 0 && index < size() && get(index) instanceof CompoundTag compound ? compound : new CompoundTag();
    }

    /** getString: the string at index, or "" when the element is another type. */
    public String m_128778_(int index) {
        return index >= 0 && index < size() && get(index) instanceof StringTag string ? string.value() : "";
    }

    @Override
    public Tag get(int index) {
        return elements.get(index);
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public void add(int index, Tag tag) {
        checkType(tag);
        elements.add(index, tag);
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    private void checkType(Tag tag) {
        if (!elements.isEmpty() && tag.getId() != elementType) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + elementType);
        }
        elementType = tag.getId();
    }
}
