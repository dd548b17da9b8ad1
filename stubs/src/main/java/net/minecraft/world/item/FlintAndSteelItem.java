/* Stand-in for Minecraft's FlintAndSteelItem: a tool kind the mods test with instanceof. */
package net.minecraft.world.item;

public class FlintAndSteelItem extends Item {
    public FlintAndSteelItem(Properties properties) {
        super(properties.m_41487_(1));
    }
}
