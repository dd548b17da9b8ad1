/* Stand-in for Minecraft's BlockItem: the item of a block. */
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block) {
        super(new Properties());
        this.block = block;
    }

    public Block getBlock() { return block; }
}
