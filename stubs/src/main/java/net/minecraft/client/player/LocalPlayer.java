/* Stand-in for Minecraft's LocalPlayer: the client's copy of its player, kept at the server player's place. */
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    /** connection */
    public final ClientPacketListener f_108617_;
    /** input */
    public final Input f_108618_ = new Input();

    /**
     * Takes a server player and its name, UUID and position, where the game's LocalPlayer is built
     * by the client from its own connection and level.
     */
    public LocalPlayer(ServerPlayer player) {
        super(null, player.getName());
        this.f_108617_ = new ClientPacketListener(player);
        restoreUUID(player.m_20148_());
        follow();
    }

    /** Takes the server player's place. */
    public void follow() {
        ServerPlayer player = f_108617_.player();
        setPos(player.m_20185_(), player.m_20186_(), player.m_20189_());
    }

    @Override
    public boolean m_7500_() { return f_108617_.player().m_7500_(); }

    @Override
    public boolean m_5833_() { return f_108617_.player().m_5833_(); }

    @Override
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        Minecraft.m_91087_().m_91106_().m_120367_(new SimpleSoundInstance(sound.m_11660_(), SoundSource.PLAYERS, volume, pitch,
                RandomSource.m_216335_(0L), false, 0, SoundInstance.Attenuation.LINEAR, m_20185_(), m_20186_(), m_20189_(), false));
    }
}
