/* Stand-in for Minecraft's Blocks: the vanilla blocks the mods and the host's worlds use. */
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block.Kind;

/**
 * Each block is registered together with a BlockItem under the same id, except fluids, unlike
 * Minecraft, where block items are registered by Items; only a few vanilla blocks exist here.
 */
public final class Blocks {
    /** AIR */
    public static final Block f_50016_ = register("air", new Block(Kind.AIR));
    /** DIRT */
    public static final Block f_50493_ = register("dirt", new Block(Kind.SOLID));
    /** COARSE_DIRT */
    public static final Block f_50546_ = register("coarse_dirt", new Block(Kind.SOLID));
    /** WHEAT */
    public static final Block f_50092_ = register(new ResourceLocation("wheat"), new CropBlock(), new ResourceLocation("wheat_seeds"));
    /** FARMLAND */
    public static final Block f_50093_ = register("farmland", new Block(Kind.SOLID));

    static {
        for (String id : new String[]{"stone", "bedrock", "grass_block", "sand", "sandstone", "dirt_path", "packed_mud",
                "cobblestone", "gravel", "smooth_sandstone", "polished_andesite", "oak_log", "coal_ore"}) {
            register(id, new Block(Kind.SOLID));
        }
        register("water", new Block(Kind.FLUID));
        register("oak_leaves", new Block(Kind.LEAVES));
        register("grass", new Block(Kind.PASSABLE));
        register("red_bed", new Block(Kind.PASSABLE));
        register("oak_door", new DoorBlock());
    }

    public static Block register(String id, Block block) {
        return register(new ResourceLocation(id), block);
    }

    /** Registers a block and, but for fluids, its block item under the same id. */
    public static Block register(ResourceLocation id, Block block) {
        return register(id, block, block.fluid() ? null : id);
    }

    private static Block register(ResourceLocation id, Block block, ResourceLocation itemId) {
        BuiltInRegistries.f_256975_.register(id, block);
        if (itemId != null) block.item = BuiltInRegistries.f_257033_.register(itemId, new BlockItem(block));
        return block;
    }

    public static void bootstrap() {}

    private Blocks() {}
}
