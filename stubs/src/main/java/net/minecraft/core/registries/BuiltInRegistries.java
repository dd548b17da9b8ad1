/* Stand-in for Minecraft's BuiltInRegistries: blocks, items and entity types, with the vanilla entries. */
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    /** BLOCK (defaulted: an unknown id gives air) */
    public static final Registry<Block> f_256975_ = new Registry<>(Registries.BLOCK, new ResourceLocation("air"));
    /** ITEM (defaulted: an unknown id gives air) */
    public static final Registry<Item> f_257033_ = new Registry<>(Registries.ITEM, new ResourceLocation("air"));
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Registries.ENTITY_TYPE, null);

    static {
        Blocks.bootstrap();
        Items.bootstrap();
        standin.OtherMods.bootstrap();
    }

    private BuiltInRegistries() {}
}
