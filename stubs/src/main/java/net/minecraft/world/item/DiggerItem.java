/* Stand-in for Minecraft's DiggerItem: a tool kind the mods test with instanceof. */
package net.minecraft.world.item;

public class DiggerItem extends Item {
    public DiggerItem(Properties properties) {
        super(properties.m_41487_(1));
    }
}
