// Stand-in for Forge's net.minecraftforge.eventbus.EventBus: a plain replacement of the host class, holding only what the mod uses.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.neoforged.bus.api.BusBuilder;

/** The Forge bus over a net.neoforged.bus bus, which does the dispatch. */
public class EventBus implements IEventBus {
    private final net.neoforged.bus.api.IEventBus bus = BusBuilder.builder().build();

    @Override
    public <T extends Event> void addListener(Consumer<T> listener) {
        this.bus.addListener(listener);
    }

    @Override
    public <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener) {
        this.bus.addListener(eventType, listener);
    }

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        Object receiver = isClass ? null : target;
        for (Method method : type.getDeclaredMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(method.getModifiers()) != isClass) {
                continue;
            }
            method.setAccessible(true);
            // Forge's bus rejects a @SubscribeEvent method without exactly one Event parameter
            // with IllegalArgumentException. This stub does not check: no parameter throws
            // ArrayIndexOutOfBoundsException, a non-event one ClassCastException, and extra
            // parameters fail only at post.
            addMethodListener(method.getParameterTypes()[0].asSubclass(Event.class), method, receiver);
        }
    }

    private <T extends Event> void addMethodListener(Class<T> eventType, Method method, Object receiver) {
        this.bus.addListener(eventType, event -> {
            try {
                method.invoke(receiver, event);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException runtime) {
                    throw runtime;
                }
                if (e.getCause() instanceof Error error) {
                    throw error;
                }
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Override
    public boolean post(Event event) {
        this.bus.post(event);
        return event.isCanceled();
    }
}
