// Stand-in for Create's SimpleRegistry: one value per key, and a second value for a key is refused.
package com.simibubi.create.api.registry;

import java.util.HashMap;
import java.util.Map;

public final class SimpleRegistry<K, V> {
    private final Map<K, V> registrations = new HashMap<>();

    public synchronized void register(K object, V value) {
        if (registrations.putIfAbsent(object, value) != null) {
            throw new IllegalArgumentException("Tried to register duplicate values for object " + object);
        }
    }

    public synchronized V get(K object) {
        return registrations.get(object);
    }
}
