// Stand-in for the Bukkit server API: calls the @EventHandler methods of registered listeners.
package org.bukkit.plugin;

import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private record Handler(EventPriority priority, Listener listener, Method method) {
    }

    private final List<Handler> handlers = new ArrayList<Handler>();
    private final PrintStream out;

    public PluginManager(PrintStream out) {
        this.out = out;
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Only public methods are scanned and the plugin argument is ignored; Bukkit also
        // registers non-public handlers and ties each one to its plugin.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1) {
                handlers.add(new Handler(annotation.priority(), listener, method));
            }
        }
        handlers.sort(Comparator.comparing(Handler::priority));
    }

    /** Hands the event to each handler that takes its type, in priority order; a handler's failure is printed. */
    public void callEvent(Event event) {
        for (Handler handler : handlers) {
            if (handler.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (InvocationTargetException e) {
                    out.println("Could not pass " + event.getClass().getSimpleName() + " to " + handler.method.getName() + ": " + e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
