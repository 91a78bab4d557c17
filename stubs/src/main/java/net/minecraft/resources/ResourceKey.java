// Stand-in for Minecraft's ResourceKey: a registry name plus a location, interned so keys compare by identity and value.
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;

public final class ResourceKey<T> {
    private static final ResourceLocation ROOT = new ResourceLocation("root");
    private static final Map<String, ResourceKey<?>> INTERNED = new ConcurrentHashMap<>();

    private final ResourceLocation registry;
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    /** create: the same instance for the same registry and location. */
    public static <T> ResourceKey<T> m_135785_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return intern(registry.location, location);
    }

    /** The key of a registry itself (in the root registry); used by Registries. */
    public static <T> ResourceKey<Registry<T>> registryKey(ResourceLocation location) {
        return intern(ROOT, location);
    }

    @SuppressWarnings("unchecked")
    private static <T> ResourceKey<T> intern(ResourceLocation registry, ResourceLocation location) {
        return (ResourceKey<T>) INTERNED.computeIfAbsent(registry + " / " + location, ignored -> new ResourceKey<>(registry, location));
    }

    public ResourceLocation m_135782_() {
        return location;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceKey<?> key && registry.equals(key.registry) && location.equals(key.location);
    }

    @Override
    public int hashCode() {
        return 31 * registry.hashCode() + location.hashCode();
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + location + "]";
    }
}
