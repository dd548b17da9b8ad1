/* Stand-in for Minecraft's SimpleSoundInstance: a sound with fixed settings, only what the mods call. */
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance implements SoundInstance {
    private final ResourceLocation location;
    private final SoundSource source;
    private final float volume, pitch;
    /**
     * This random source is only stored, while the game's sound instances draw on theirs to pick
     * one variant of a sound event.
     */
    private final RandomSource random;
    private final boolean looping;
    private final int delay;
    private final Attenuation attenuation;
    private final double x, y, z;
    private final boolean relative;

    public SimpleSoundInstance(ResourceLocation location, SoundSource source, float volume, float pitch,
            RandomSource random, boolean looping, int delay, Attenuation attenuation,
            double x, double y, double z, boolean relative) {
        this.location = location;
        this.source = source;
        this.volume = volume;
        this.pitch = pitch;
        this.random = random;
        this.looping = looping;
        this.delay = delay;
        this.attenuation = attenuation;
        this.x = x;
        this.y = y;
        this.z = z;
        this.relative = relative;
    }

    /** getLocation */
    @Override
    public ResourceLocation m_7904_() {
        return location;
    }

    @Override
    public String toString() {
        return location + " [" + source + ", volume " + volume + ", pitch " + pitch
                + (looping ? ", looping" : "") + (delay > 0 ? ", delay " + delay : "")
                + ", attenuation " + attenuation + " at " + x + " " + y + " " + z
                + (relative ? " relative" : "") + "]";
    }
}
