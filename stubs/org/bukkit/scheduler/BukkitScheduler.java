// Stand-in for the Bukkit server API: runs delayed tasks as the server's ticks go by.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private record Task(long due, Runnable runnable) {
    }

    private final List<Task> tasks = new ArrayList<Task>();
    private long tick;

    public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable runnable, long delay) {
        tasks.add(new Task(tick + delay, runnable));
    }

    /** Runs that many ticks, each running the tasks that are due by then. */
    public void run(long ticks) {
        for (long end = tick + ticks; tick < end;) {
            tick++;
            for (Task task : new ArrayList<Task>(tasks)) {
                if (task.due <= tick) {
                    tasks.remove(task);
                    task.runnable.run();
                }
            }
        }
    }
}
