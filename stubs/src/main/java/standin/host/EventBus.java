// Part of the stand-in host, in place of Forge's event bus: static @SubscribeEvent handlers, called
// in registration order for every posted event of their parameter type.
package standin.host;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class EventBus {
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    /** Registers every public static method of the class annotated with @SubscribeEvent. */
    public void register(Class<?> holder) {
        for (Method method : holder.getMethods()) {
            if (!Modifier.isStatic(method.getModifiers()) || !method.isAnnotationPresent(SubscribeEvent.class)) {
                continue;
            }
            Class<?>[] parameters = method.getParameterTypes();
            if (parameters.length != 1 || !Event.class.isAssignableFrom(parameters[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + method + " must take one Event");
            }
            method.setAccessible(true);
            listeners.add(new Listener(parameters[0], event -> invoke(method, event)));
        }
    }

    /** Calls each matching listener until one cancels the event; returns whether it was cancelled. */
    public boolean post(Event event) {
        for (Listener listener : listeners) {
            if (event.isCanceled()) {
                break;
            }
            if (listener.type().isInstance(event)) {
                listener.call().accept(event);
            }
        }
        return event.isCanceled();
    }

    private static void invoke(Method method, Event event) {
        try {
            method.invoke(null, event);
        } catch (InvocationTargetException exception) {
            if (exception.getCause() instanceof RuntimeException runtime) {
                throw runtime;
            }
            if (exception.getCause() instanceof Error error) {
                throw error;
            }
            throw new IllegalStateException(exception.getCause());
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException(exception);
        }
    }

    private record Listener(Class<?> type, Consumer<Event> call) {
    }
}
