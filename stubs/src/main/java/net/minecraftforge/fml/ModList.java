/* Stand-in for Forge's ModList: which mods are loaded. */
package net.minecraftforge.fml;

import java.util.LinkedHashSet;
import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> ids = new LinkedHashSet<>();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return ids.contains(modId); }

    /**
     * Forge's ModList has no add method; its ids come only from mod loading.
     */
    public void add(String modId) { ids.add(modId); }
}
