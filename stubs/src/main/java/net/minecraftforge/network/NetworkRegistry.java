/* Stand-in for Forge's NetworkRegistry: makes the named channels mods send packets on. */
package net.minecraftforge.network;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new LinkedHashMap<>();

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
                                                 Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        if (CHANNELS.containsKey(name)) throw new IllegalArgumentException("Channel " + name + " already exists");
        // Forge tests these predicates against the remote side's version during the handshake;
        // this stub only tests the channel's own version, once, at creation.
        if (!clientAccepts.test(version.get()) || !serverAccepts.test(version.get())) {
            throw new IllegalStateException("Channel " + name + " refuses its own version " + version.get());
        }
        SimpleChannel channel = new SimpleChannel(name);
        CHANNELS.put(name, channel);
        return channel;
    }

    public static Map<ResourceLocation, SimpleChannel> channels() { return CHANNELS; }

    private NetworkRegistry() {}
}
