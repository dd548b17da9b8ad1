/* Stand-in for Minecraft's SwordItem: a tool kind the mods test with instanceof. */
package net.minecraft.world.item;

public class SwordItem extends Item {
    public SwordItem(Properties properties) {
        super(properties.m_41487_(1));
    }
}
