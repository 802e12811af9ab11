// Stand-in for the plug-in statistics client: the stats server it reports to can't be reached here, so it sends nothing.
package me.bradezo;

import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

public class PluginMetrics {

    public PluginMetrics(JavaPlugin plugin) throws IOException {
    }

    public void start() {
    }
}
