/* Stand-in for Minecraft's DoorBlock: a door that is open or shut. */
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class DoorBlock extends Block {
    /** OPEN */
    public static final BooleanProperty f_52727_ = new BooleanProperty("open");

    public DoorBlock() {
        super(Kind.SOLID, f_52727_);
    }
}
