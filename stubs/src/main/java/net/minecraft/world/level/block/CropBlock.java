/* Stand-in for Minecraft's CropBlock: a crop with an age of 0..7. */
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CropBlock extends Block {
    /** AGE */
    public static final IntegerProperty f_52244_ = new IntegerProperty("age", 0, 7);

    public CropBlock() {
        super(Kind.PASSABLE, f_52244_);
    }
}
