/* Stand-in for Minecraft's ShearsItem: a tool kind the mods test with instanceof. */
package net.minecraft.world.item;

public class ShearsItem extends Item {
    public ShearsItem(Properties properties) {
        super(properties.m_41487_(1));
    }
}
