// Stand-in for the Bukkit server API. Plugins by name, and the event handlers that listeners register.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    private record Handler(Listener listener, Method method, EventHandler annotation) {}

    public final List<Plugin> plugins = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();

    public Plugin getPlugin(String name) {
        return plugins.stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method m : listener.getClass().getMethods()) {
            EventHandler h = m.getAnnotation(EventHandler.class);
            if (h != null) handlers.add(new Handler(listener, m, h));
        }
        handlers.sort(Comparator.comparing(h -> h.annotation().priority()));
    }

    public void callEvent(Event event) throws ReflectiveOperationException {
        // A handler's exception is thrown to the caller, unlike Bukkit, which logs it and carries
        // on.
        for (Handler h : handlers) if (h.method().getParameterTypes()[0].isInstance(event)) h.method().invoke(h.listener(), event);
    }
}
