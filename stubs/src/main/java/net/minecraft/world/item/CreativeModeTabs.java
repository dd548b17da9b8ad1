/* Stand-in for Minecraft's CreativeModeTabs: the vanilla tab keys and their tabs. */
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
    private static final Map<ResourceKey<CreativeModeTab>, CreativeModeTab> TABS = new LinkedHashMap<>();
    public static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS = tab("building_blocks");
    public static final ResourceKey<CreativeModeTab> NATURAL_BLOCKS = tab("natural_blocks");
    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES = tab("tools_and_utilities");
    public static final ResourceKey<CreativeModeTab> COMBAT = tab("combat");
    public static final ResourceKey<CreativeModeTab> FOOD_AND_DRINKS = tab("food_and_drinks");
    /** INGREDIENTS */
    public static final ResourceKey<CreativeModeTab> f_256968_ = tab("ingredients");
    public static final ResourceKey<CreativeModeTab> SPAWN_EGGS = tab("spawn_eggs");

    private static ResourceKey<CreativeModeTab> tab(String name) {
        ResourceKey<CreativeModeTab> key = ResourceKey.m_135785_(Registries.CREATIVE_MODE_TAB, new ResourceLocation(name));
        // Each tab starts with an empty item list that nothing in this class fills, while the game
        // builds a tab's items from its generator.
        TABS.put(key, new CreativeModeTab());
        return key;
    }

    public static Map<ResourceKey<CreativeModeTab>, CreativeModeTab> tabs() { return TABS; }

    private CreativeModeTabs() {}
}
