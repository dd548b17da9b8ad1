/* Stand-in for Minecraft's Block: a kind of block with its properties and its item. */
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block {
    /** What a block is made of, as far as heightmaps and fluids care. */
    public enum Kind { AIR, SOLID, LEAVES, FLUID, PASSABLE }

    private final Kind kind;
    private final BlockState defaultState;
    Item item;

    public Block(Kind kind, Property<?>... properties) {
        this.kind = kind;
        Map<Property<?>, Object> values = new LinkedHashMap<>();
        for (Property<?> property : properties) values.put(property, property.first());
        this.defaultState = new BlockState(this, values);
    }

    /** defaultBlockState */
    public BlockState m_49966_() { return defaultState; }

    /** asItem */
    public Item m_5456_() { return item; }

    public boolean isAir() { return kind == Kind.AIR; }

    public boolean fluid() { return kind == Kind.FLUID; }

    public boolean solid() { return kind == Kind.SOLID || kind == Kind.LEAVES; }

    public boolean leaves() { return kind == Kind.LEAVES; }

    @Override
    public String toString() { return "Block{" + BuiltInRegistries.f_256975_.getKey(this) + "}"; }
}
