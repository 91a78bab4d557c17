// Stand-in for Minecraft's ResourceLocation: a namespaced id compared by value.
package net.minecraft.resources;

/**
 * Namespace chars are [a-z0-9_.-], path chars [a-z0-9/._-]; an id without ':' (or with a leading
 * ':') is in the "minecraft" namespace.
 */
public final class ResourceLocation {
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        if (!validNamespace(namespace) || !validPath(path)) {
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in namespace or path of location: " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    /** Parses "namespace:path" or "path"; throws IllegalArgumentException when invalid. */
    public ResourceLocation(String id) {
        this(namespaceOf(id), pathOf(id));
    }

    /** tryParse: null for an invalid (or null) id, never throws. */
    public static ResourceLocation m_135820_(String id) {
        if (id == null || !validNamespace(namespaceOf(id)) || !validPath(pathOf(id))) {
            return null;
        }
        return new ResourceLocation(namespaceOf(id), pathOf(id));
    }

    public String m_135815_() {
        return path;
    }

    public String m_135827_() {
        return namespace;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation location && namespace.equals(location.namespace) && path.equals(location.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    private static String namespaceOf(String id) {
        int colon = id.indexOf(':');
        return colon < 1 ? "minecraft" : id.substring(0, colon);
    }

    private static String pathOf(String id) {
        return id.substring(id.indexOf(':') + 1);
    }

    private static boolean validNamespace(String namespace) {
        return namespace != null && namespace.chars().allMatch(c -> c == '_' || c == '-' || c == '.' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9');
    }

    private static boolean validPath(String path) {
        return path != null && path.chars().allMatch(c -> c == '/' || c == '_' || c == '-' || c == '.' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9');
    }
}
