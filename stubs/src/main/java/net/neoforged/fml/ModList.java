// Stand-in for FancyModLoader's ModList: the mod ids that are loaded, set by the stand-in loader.
package net.neoforged.fml;

import java.util.Set;

public final class ModList {
    private static ModList current = new ModList(Set.of());

    private final Set<String> modIds;

    private ModList(Set<String> modIds) {
        this.modIds = Set.copyOf(modIds);
    }

    public static ModList of(Set<String> modIds) {
        current = new ModList(modIds);
        return current;
    }

    public static ModList get() {
        return current;
    }

    public boolean isLoaded(String modId) {
        return modIds.contains(modId);
    }
}
