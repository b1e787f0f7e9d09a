// Stand-in for Minecraft's ResourceLocation: a namespaced id "namespace:path", validated, comparable.
package net.minecraft.resources;

import com.mojang.serialization.Codec;

public class ResourceLocation implements Comparable<ResourceLocation> {
    /**
     * Decoding an invalid string throws out of the codec instead of returning a DataResult error
     * as Minecraft's does.
     */
    public static final Codec<ResourceLocation> f_135803_ = Codec.STRING.xmap(ResourceLocation::parse, ResourceLocation::toString);
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        // Bad ids throw IllegalArgumentException, where Minecraft throws its own
        // ResourceLocationException.
        if (!validNamespace(namespace) || !validPath(path)) throw new IllegalArgumentException("Non [a-z0-9_.-] character in resource location: " + namespace + ":" + path);
        this.namespace = namespace;
        this.path = path;
    }

    public ResourceLocation(String id) {
        this(namespaceOf(id), pathOf(id));
    }

    private static String namespaceOf(String id) {
        int i = id.indexOf(':');
        return i > 0 ? id.substring(0, i) : "minecraft";
    }

    private static String pathOf(String id) {
        int i = id.indexOf(':');
        return i >= 0 ? id.substring(i + 1) : id;
    }

    public static ResourceLocation parse(String id) {
        return new ResourceLocation(id);
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    public static ResourceLocation m_135820_(String id) {
        if (id == null || !validNamespace(namespaceOf(id)) || !validPath(pathOf(id))) return null;
        return new ResourceLocation(id);
    }

    private static boolean validNamespace(String s) {
        if (s == null || s.isEmpty()) return false;
        for (char c : s.toCharArray()) if (!(c == '_' || c == '-' || c == '.' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9')) return false;
        return true;
    }

    private static boolean validPath(String s) {
        if (s == null) return false;
        for (char c : s.toCharArray()) if (!(c == '_' || c == '-' || c == '.' || c == '/' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9')) return false;
        return true;
    }

    public String m_135827_() {
        return namespace;
    }

    public String m_135815_() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public int compareTo(ResourceLocation o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }
}
