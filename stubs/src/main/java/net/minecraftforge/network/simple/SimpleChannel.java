/* Stand-in for Forge's SimpleChannel: packets encoded into bytes, sent to a player's client and handled there. */
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<M>(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final List<Message<?>> messages = new ArrayList<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation name() { return name; }

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        for (Message<?> m : messages) {
            if (m.id == id || m.type == type) throw new IllegalArgumentException("Message " + id + " " + type.getName() + " registered twice on " + name);
        }
        messages.add(new Message<>(id, type, encoder, decoder, handler));
    }

    /** Encodes the packet; when the target player's client is this game's client, it is decoded and handled there. */
    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M packet) {
        Message<M> sent = (Message<M>) messages.stream().filter(m -> m.type == packet.getClass()).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unregistered packet " + packet.getClass().getName() + " on " + name));
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(sent.id);
        sent.encoder.accept(packet, buf);
        Minecraft client = Minecraft.m_91087_();
        // When this check fails, the packet is encoded and then dropped; Forge would instead write
        // it to the target player's connection.
        if (client == null || client.f_91074_ == null || !client.f_91074_.m_20148_().equals(target.player().m_20148_())) return;
        int id = buf.m_130242_();
        Message<Object> received = (Message<Object>) messages.stream().filter(m -> m.id == id).findFirst().orElseThrow();
        Object decoded = received.decoder.apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context();
        // The handler runs synchronously on the sending thread, before send returns, whereas Forge
        // hands a received packet to the receiving side's network thread.
        received.handler.accept(decoded, () -> context);
    }
}
