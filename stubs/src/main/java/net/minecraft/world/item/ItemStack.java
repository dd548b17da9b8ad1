/* Stand-in for Minecraft's ItemStack: an item, a count and an optional tag. */
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0);
    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** is(Item) */
    public boolean m_150930_(Item other) { return !m_41619_() && item == other; }

    /** getCount */
    public int m_41613_() { return m_41619_() ? 0 : count; }

    public void setCount(int count) { this.count = count; }

    /** shrink */
    public void m_41774_(int amount) { count -= amount; }

    /** isEmpty */
    public boolean m_41619_() {
        return this == f_41583_ || item == null || count <= 0 || item == BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("air"));
    }

    /** getItem: air for an empty stack */
    public Item m_41720_() {
        return m_41619_() ? BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("air")) : item;
    }

    /** copy */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        // The copy shares this stack's tag object, so changing the tag through one stack changes
        // the other, while the game gives the copy its own copy of the tag.
        copy.tag = tag;
        return copy;
    }

    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public CompoundTag getTag() { return tag; }

    public int getMaxStackSize() { return m_41619_() ? 64 : item.getMaxStackSize(); }

    @Override
    public String toString() {
        return m_41619_() ? "empty" : count + " " + BuiltInRegistries.f_257033_.getKey(item);
    }
}
