/* Stand-in for Minecraft's SoundInstance: one sound to play, only what the mods call. */
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {
    /** getLocation */
    ResourceLocation m_7904_();

    enum Attenuation { NONE, LINEAR }
}
