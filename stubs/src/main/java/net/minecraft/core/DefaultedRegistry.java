// Stand-in for Minecraft's defaulted registry: unknown keys give the default value, unknown values
// the default key.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class DefaultedRegistry<T> {
    private final ResourceLocation defaultKey;
    private final T defaultValue;
    private final Map<ResourceLocation, T> byKey = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> keys = new IdentityHashMap<>();

    public DefaultedRegistry(ResourceLocation defaultKey, T defaultValue) {
        this.defaultKey = defaultKey;
        this.defaultValue = defaultValue;
        clear();
    }

    /** Leaves only the default entry; the stand-in loader fills the registry anew. */
    public void clear() {
        byKey.clear();
        keys.clear();
        register(defaultKey, defaultValue);
    }

    /**
     * A key already in use has its value replaced here, and the old value loses its key; Minecraft
     * throws on a duplicate key.
     */
    public T register(ResourceLocation key, T value) {
        T old = byKey.put(key, value);
        if (old != null) {
            keys.remove(old);
        }
        keys.put(value, key);
        return value;
    }

    public T get(ResourceLocation key) {
        return byKey.getOrDefault(key, defaultValue);
    }

    public boolean containsKey(ResourceLocation key) {
        return byKey.containsKey(key);
    }

    public ResourceLocation getKey(T value) {
        return keys.getOrDefault(value, defaultKey);
    }

    public Set<ResourceLocation> keySet() {
        return byKey.keySet();
    }
}
