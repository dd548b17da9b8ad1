/* Stand-in for Minecraft's FishingRodItem: a tool kind the mods test with instanceof. */
package net.minecraft.world.item;

public class FishingRodItem extends Item {
    public FishingRodItem(Properties properties) {
        super(properties.m_41487_(1));
    }
}
