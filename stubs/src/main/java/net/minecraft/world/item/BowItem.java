/* Stand-in for Minecraft's BowItem: a tool kind the mods test with instanceof. */
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(Properties properties) {
        super(properties.m_41487_(1));
    }
}
