/* Stand-in for Minecraft's player Inventory: 36 main slots, 4 armour slots and the offhand at 40. */
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int MAIN_SIZE = 36;
    public static final int OFFHAND_SLOT = 40;
    private final ItemStack[] slots = new ItemStack[41];
    /** The selected hotbar slot, the main hand. */
    public int selected;

    public Inventory() {
        java.util.Arrays.fill(slots, ItemStack.f_41583_);
    }

    /** getContainerSize */
    public int m_6643_() { return slots.length; }

    /** getItem */
    public ItemStack m_8020_(int slot) { return slots[slot].m_41619_() ? ItemStack.f_41583_ : slots[slot]; }

    /** setItem */
    public void m_6836_(int slot, ItemStack stack) { slots[slot] = stack; }

    /** removeItem: splits off and returns up to count items of the slot */
    public ItemStack m_7407_(int slot, int count) {
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_() || count <= 0) return ItemStack.f_41583_;
        ItemStack taken = stack.m_41777_();
        taken.setCount(Math.min(count, stack.m_41613_()));
        stack.m_41774_(taken.m_41613_());
        return taken;
    }

    /** add: merges into stacks of the same item, then fills empty main slots; false when some is left over */
    public boolean m_150079_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        for (int i = 0; i < MAIN_SIZE && !stack.m_41619_(); i++) {
            ItemStack here = slots[i];
            if (here.m_150930_(stack.m_41720_()) && here.getTag() == null && stack.getTag() == null) {
                int moved = Math.min(stack.m_41613_(), here.getMaxStackSize() - here.m_41613_());
                if (moved > 0) {
                    here.setCount(here.m_41613_() + moved);
                    stack.m_41774_(moved);
                }
            }
        }
        for (int i = 0; i < MAIN_SIZE && !stack.m_41619_(); i++) {
            if (slots[i].m_41619_()) {
                ItemStack placed = stack.m_41777_();
                placed.setCount(Math.min(stack.m_41613_(), stack.getMaxStackSize()));
                slots[i] = placed;
                stack.m_41774_(placed.m_41613_());
            }
        }
        return stack.m_41619_();
    }

    /** Empties every slot (the host's death). */
    public void clearContent() { java.util.Arrays.fill(slots, ItemStack.f_41583_); }
}
