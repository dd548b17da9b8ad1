/* Stand-in for the dynamic lights mod's ItemLightSource: an item that gives off light. */
package dev.lambdaurora.lambdynlights.api.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public abstract class ItemLightSource {
    private final ResourceLocation id;
    private final Item item;

    protected ItemLightSource(ResourceLocation id, Item item) {
        this.id = id;
        this.item = item;
    }

    public ResourceLocation id() { return id; }

    public Item item() { return item; }

    public abstract int getLuminance(ItemStack stack);

    /** A light source of a fixed level. */
    public static class StaticItemLightSource extends ItemLightSource {
        private final int luminance;

        public StaticItemLightSource(ResourceLocation id, Item item, int luminance) {
            super(id, item);
            this.luminance = luminance;
        }

        @Override
        public int getLuminance(ItemStack stack) { return luminance; }
    }
}
