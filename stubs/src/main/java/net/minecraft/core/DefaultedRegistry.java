// Stand-in for Minecraft's DefaultedRegistry: ids for values, with a default id for unregistered ones.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class DefaultedRegistry<T> implements Registry<T> {
    private final ResourceLocation defaultKey;
    private final Map<T, ResourceLocation> keys = new IdentityHashMap<>();

    public DefaultedRegistry(ResourceLocation defaultKey) {
        this.defaultKey = defaultKey;
    }

    /**
     * Duplicate ids or values are accepted here, unlike Minecraft, which throws.
     */
    public <V extends T> V register(ResourceLocation id, V value) {
        keys.put(value, id);
        return value;
    }

    @Override
    public ResourceLocation m_7981_(T value) {
        return keys.getOrDefault(value, defaultKey);
    }
}
