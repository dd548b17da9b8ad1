/* Stand-in for Fabric's FabricLoader: where the game's config folder is. */
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() { return INSTANCE; }

    /** <game dir>/config */
    public Path getConfigDir() { return standin.Loader.gameDir().resolve("config"); }
}
