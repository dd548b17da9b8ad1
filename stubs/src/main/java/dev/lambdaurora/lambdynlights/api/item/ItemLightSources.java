/* Stand-in for the dynamic lights mod's ItemLightSources: keeps the registered item light sources. */
package dev.lambdaurora.lambdynlights.api.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class ItemLightSources {
    private static final List<ItemLightSource> SOURCES = new ArrayList<>();

    public static void registerItemLightSource(ItemLightSource source) {
        for (ItemLightSource other : SOURCES) {
            if (other.id().equals(source.id())) throw new IllegalStateException("Light source " + source.id() + " is already registered");
        }
        SOURCES.add(source);
    }

    /** The light a held stack gives: the brightest source for its item, 0 when none. */
    public static int getLuminance(ItemStack stack) {
        int light = 0;
        for (ItemLightSource source : SOURCES) {
            if (stack.m_150930_(source.item())) light = Math.max(light, source.getLuminance(stack));
        }
        return light;
    }

    private ItemLightSources() {}
}
