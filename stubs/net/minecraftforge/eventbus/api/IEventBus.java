// Stand-in for Forge's IEventBus: delivers an event to the listeners of its type or a supertype.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class IEventBus
{
    private record Listener(Class<?> type, Consumer<Event> call) {}

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    /** Registers the static @SubscribeEvent methods of a class, as Forge does for a Class target. */
    public void register(Class<?> target)
    {
        for (Method method : target.getDeclaredMethods())
        {
            if (!method.isAnnotationPresent(SubscribeEvent.class) || !Modifier.isStatic(method.getModifiers())) continue;
            method.setAccessible(true);
            listeners.add(new Listener(method.getParameterTypes()[0], event -> {
                try
                {
                    method.invoke(null, event);
                }
                catch (InvocationTargetException e)
                {
                    throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
                }
                catch (IllegalAccessException e)
                {
                    throw new IllegalStateException(e);
                }
            }));
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> consumer)
    {
        listeners.add(new Listener(type, event -> consumer.accept((T) event)));
    }

    /** Returns true when the event was canceled. */
    public boolean post(Event event)
    {
        for (Listener listener : listeners)
        {
            if (listener.type().isInstance(event)) listener.call().accept(event);
        }
        return event.isCanceled();
    }
}
