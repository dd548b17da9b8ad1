/* Stand-in for Minecraft's Items: the vanilla items (other than block items) the mods and tests use. */
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    /** WHEAT */
    public static final Item f_42405_ = register("wheat", new Item(new Item.Properties()));
    /** WOODEN_HOE */
    public static final Item f_42424_ = register("wooden_hoe", new DiggerItem(new Item.Properties()));

    static {
        // These items are registered but have no fields here, so they are found through the
        // registry by id.
        for (String id : new String[]{"raw_iron", "raw_copper", "raw_gold", "diamond", "lapis_lazuli", "redstone"}) {
            register(id, new Item(new Item.Properties()));
        }
        register("bread", new Item(new Item.Properties().edible()));
        register("iron_sword", new SwordItem(new Item.Properties()));
    }

    private static Item register(String id, Item item) {
        return BuiltInRegistries.f_257033_.register(new ResourceLocation(id), item);
    }

    public static void bootstrap() {}

    private Items() {}
}
