/*
 * Sets up one channel for server-to-client messages carrying status with rank, XP and clock, scene
 * actions, sounds, waypoints and text to speak. register must run before any send, because it
 * binds each record's encode and decode to a client handler. Each send helper addresses a single
 * player. Every handler moves its work to the receiving side's main thread and runs it only on a
 * client.
 */
package com.velvevio.network;

import com.velvevio.client.IcarusClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class IcarusNetwork {
    private static final String PROTOCOL = "1";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("velvevio", "main"), () -> PROTOCOL, version -> true, version -> true);
    /**
     * Message ids come from this counter in registration order, 0 to 4, so the order of
     * registerMessage calls must be the same on both sides.
     */
    private static int id;

    public static void register() {
        CHANNEL.registerMessage(id++, PlayerStatusPacket.class, PlayerStatusPacket::encode, PlayerStatusPacket::decode,
                (message, context) -> handleClient(context, () -> {
                    IcarusClient.updateStatus(message.rank(), message.xp());
                    IcarusClient.updateClock(message.dayTime(), message.day());
                }));
        CHANNEL.registerMessage(id++, ScenePacket.class, ScenePacket::encode, ScenePacket::decode,
                (message, context) -> handleClient(context, () -> IcarusClient.handleScene(message.action(), message.value())));
        CHANNEL.registerMessage(id++, SoundPacket.class, SoundPacket::encode, SoundPacket::decode,
                (message, context) -> handleClient(context, () -> IcarusClient.playSound(message.sound())));
        CHANNEL.registerMessage(id++, WaypointPacket.class, WaypointPacket::encode, WaypointPacket::decode,
                (message, context) -> handleClient(context, () -> IcarusClient.setWaypoint(
                        message.active(), message.x(), message.y(), message.z(), message.label())));
        CHANNEL.registerMessage(id++, TtsPacket.class, TtsPacket::encode, TtsPacket::decode,
                (message, context) -> handleClient(context, () -> IcarusClient.speak(message.text())));
    }

    private static void handleClient(Supplier<NetworkEvent.Context> context, Runnable action) {
        // enqueueWork moves the action off the network thread onto the main thread, and
        // DistExecutor then runs it only on a client, so these handlers do nothing on a dedicated
        // server.
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> action::run));
    }

    public static void sendStatus(ServerPlayer player, String rank, int xp, int tokens) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new PlayerStatusPacket(rank, xp, tokens, player.m_284548_().m_46468_() % 24000L,
                        player.m_284548_().m_46468_() / 24000L));
    }

    public static void sendScene(ServerPlayer player, String action, int value) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ScenePacket(action, value));
    }

    public static void playSound(ServerPlayer player, String sound) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SoundPacket(sound));
    }

    public static void sendWaypoint(ServerPlayer player, boolean active, int x, int y, int z, String label) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new WaypointPacket(active, x, y, z, label));
    }

    public static void sendTts(ServerPlayer player, String text) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new TtsPacket(text));
    }

    public record PlayerStatusPacket(String rank, int xp, int tokens, long dayTime, long day) {
        /**
         * Each decode must read fields in exactly the order and form its encode wrote them, or
         * every later field comes out wrong.
         */
        public static void encode(PlayerStatusPacket p, FriendlyByteBuf buf) {
            // Each string cap (32 here, then 128, 64 and 512 below) must be the same in encode and
            // decode, and the buffer rejects longer text instead of cutting it.
            buf.m_130072_(p.rank(), 32);
            buf.m_130130_(p.xp());
            buf.m_130130_(p.tokens());
            buf.m_130103_(p.dayTime());
            buf.m_130103_(p.day());
        }

        public static PlayerStatusPacket decode(FriendlyByteBuf buf) {
            return new PlayerStatusPacket(buf.m_130136_(32), buf.m_130242_(), buf.m_130242_(), buf.m_130258_(), buf.m_130258_());
        }
    }

    public record ScenePacket(String action, int value) {
        public static void encode(ScenePacket p, FriendlyByteBuf buf) {
            buf.m_130072_(p.action(), 32);
            buf.m_130130_(p.value());
        }

        public static ScenePacket decode(FriendlyByteBuf buf) {
            return new ScenePacket(buf.m_130136_(32), buf.m_130242_());
        }
    }

    public record SoundPacket(String sound) {
        public static void encode(SoundPacket p, FriendlyByteBuf buf) {
            buf.m_130072_(p.sound(), 128);
        }

        public static SoundPacket decode(FriendlyByteBuf buf) {
            return new SoundPacket(buf.m_130136_(128));
        }
    }

    public record WaypointPacket(boolean active, int x, int y, int z, String label) {
        public static void encode(WaypointPacket p, FriendlyByteBuf buf) {
            // active goes first, and coordinates and label are sent even when it is false, which
            // is how clear sends zeros and an empty label.
            buf.writeBoolean(p.active());
            buf.m_130130_(p.x());
            buf.m_130130_(p.y());
            buf.m_130130_(p.z());
            buf.m_130072_(p.label(), 64);
        }

        public static WaypointPacket decode(FriendlyByteBuf buf) {
            return new WaypointPacket(buf.readBoolean(), buf.m_130242_(), buf.m_130242_(), buf.m_130242_(), buf.m_130136_(64));
        }
    }

    public record TtsPacket(String text) {
        public static void encode(TtsPacket p, FriendlyByteBuf buf) {
            // Spoken text gets the largest cap, 512, and the same value bounds the read in decode.
            buf.m_130072_(p.text(), 512);
        }

        public static TtsPacket decode(FriendlyByteBuf buf) {
            return new TtsPacket(buf.m_130136_(512));
        }
    }

    private IcarusNetwork() {
    }
}
