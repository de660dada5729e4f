// Stand-in for Forge's net.minecraftforge.eventbus.api.IEventBus: a plain replacement of the host class, holding only what the mod uses.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

/** An event bus; the host makes one with `new net.minecraftforge.eventbus.EventBus()`. */
public interface IEventBus {
    /** Adds a listener whose event type is read from the lambda or method reference. */
    <T extends Event> void addListener(Consumer<T> listener);

    <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener);

    /**
     * Given a Class, adds each static @SubscribeEvent method of it; given an object, each instance
     * @SubscribeEvent method, as a listener of the method's parameter type.
     */
    void register(Object target);

    /** Runs the listeners of the event's type and its parents; true if the event ended cancelled. */
    boolean post(Event event);
}
