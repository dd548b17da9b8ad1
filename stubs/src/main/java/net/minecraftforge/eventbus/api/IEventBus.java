/* Stand-in for Forge's IEventBus: where listeners are registered and events posted. */
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods, an object its instance ones. */
    void register(Object target);

    /** A typed listener; the event type is the one it accepts. */
    <T extends Event> void addListener(Consumer<T> listener);

    /** Calls every listener whose type the event is an instance of; true when the event was cancelled. */
    boolean post(Event event);
}
