/* Stand-in for Forge's ModLoadingContext: the mod being loaded, and the configs it registers. */
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public final class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private final List<ModConfig> configs = new ArrayList<>();

    public static ModLoadingContext get() { return INSTANCE; }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        // Forge attaches the config to the active mod container; this stub keeps only the current
        // mod id.
        configs.add(new ModConfig(type, spec, standin.Loader.currentMod()));
    }

    public List<ModConfig> configs() { return configs; }
}
