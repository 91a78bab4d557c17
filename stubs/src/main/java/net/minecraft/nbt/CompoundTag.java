// Stand-in for Minecraft's CompoundTag: an NBT map from names to tags, in insertion order.
package net.minecraft.nbt;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {
    }

    /** put: returns the previous tag under the key, or null. */
    public Tag m_128365_(String key, Tag tag) {
        return tags.put(key, tag);
    }

    public void m_128359_(String key, String value) {
        tags.put(key, StringTag.m_129297_(value));
    }

    public void m_128405_(String key, int value) {
        tags.put(key, new IntTag(value));
    }

    public void m_128356_(String key, long value) {
        tags.put(key, LongTag.m_128882_(value));
    }

    /** getList: an empty list when the key is absent, not a list, or a non-empty list of another type. */
    public ListTag m_128437_(String key, int elementType) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == elementType)) {
            return list;
        }
        return new ListTag();
    }

    /** getString: "" when absent or not a string. */
    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag string ? string.value() : "";
    }

    /** getInt: 0 when absent or not a number. */
    public int m_128451_(String key) {
        Tag tag = tags.get(key);
        return tag instanceof IntTag i ? i.value() : tag instanceof LongTag l ? (int) l.m_7046_() : 0;
    }

    /** getLong: 0 when absent or not a number. */
    public long m_128454_(String key) {
        Tag tag = tags.get(key);
        return tag instanceof LongTag l ? l.m_7046_() : tag instanceof IntTag i ? i.value() : 0L;
    }

    /** The tag under the key, or null. */
    public Tag get(String key) {
        return tags.get(key);
    }

    public Set<String> keys() {
        return Collections.unmodifiableSet(tags.keySet());
    }

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag compound && compound.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        return tags.toString();
    }
}
