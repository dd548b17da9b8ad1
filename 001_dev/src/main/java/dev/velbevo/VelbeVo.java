/*
 * Mod entry point: it loads and sanitizes the road config, then registers RoadManager's server
 * hooks, so the server-start handler later reads the loaded RoadsConfig.INSTANCE.
 */
package dev.velbevo;

import dev.velbevo.config.RoadsConfig;
import dev.velbevo.road.RoadManager;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Common entry point of Custom Roads. */
public class VelbeVo implements ModInitializer {
    public static final String MOD_ID = "velbevo";
    public static final Logger LOGGER = LoggerFactory.getLogger("Custom Roads");

    @Override
    public void onInitialize() {
        RoadsConfig.load();
        RoadManager.register();
        LOGGER.info("Custom Roads initialized");
    }
}
