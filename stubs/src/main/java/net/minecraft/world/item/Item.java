/* Stand-in for Minecraft's Item: stack size, rarity and whether it can be eaten. */
package net.minecraft.world.item;

public class Item {
    private final int maxStackSize;
    private final Rarity rarity;
    private final boolean edible;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.rarity = properties.rarity;
        this.edible = properties.edible;
    }

    /** getDefaultInstance */
    public ItemStack m_7968_() { return new ItemStack(this); }

    /** isEdible */
    public boolean m_41472_() { return edible; }

    public int getMaxStackSize() { return maxStackSize; }

    public Rarity getRarity() { return rarity; }

    public static class Properties {
        int maxStackSize = 64;
        Rarity rarity = Rarity.COMMON;
        boolean edible;

        /** stacksTo */
        public Properties m_41487_(int size) {
            this.maxStackSize = size;
            return this;
        }

        /** rarity */
        public Properties m_41497_(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }

        /** The host's food items. */
        public Properties edible() {
            // This stub keeps only a flag, while the game marks food by giving the properties a
            // food value.
            this.edible = true;
            return this;
        }
    }
}
