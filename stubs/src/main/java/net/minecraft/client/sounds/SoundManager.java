/* Stand-in for Minecraft's SoundManager: keeps every sound it is asked to play. */
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();

    /** play */
    public synchronized void m_120367_(SoundInstance sound) {
        played.add(sound);
    }

    /** Host: every sound played, in order. */
    public synchronized List<SoundInstance> played() {
        return List.copyOf(played);
    }
}
