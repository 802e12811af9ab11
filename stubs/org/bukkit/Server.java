// Stand-in for the Bukkit server API: the server that hosts the plug-in, with its players, worlds and commands.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

    /** The server's folder, which holds plugins/. */
    public final File folder;
    /** Where the server prints what players are told, the console's lines and the plug-in's log. */
    public final PrintStream out;
    private final PluginManager pluginManager;
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandSender console;
    /** plugin.yml's command names, by their lower-case form. */
    private final Map<String, String> commands = new HashMap<String, String>();
    private final Map<String, World> worlds = new HashMap<String, World>();
    private final Map<String, Player> players = new LinkedHashMap<String, Player>();
    private JavaPlugin plugin;

    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        pluginManager = new PluginManager(out);
        console = message -> out.println("[Console] " + message);
    }

    /** Creates plugin.yml's main class and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin enable() throws Exception {
        Map<String, Object> description;
        try (InputStream in = Server.class.getResourceAsStream("/plugin.yml")) {
            description = new Yaml().load(in);
        }
        for (String name : ((Map<String, Object>) description.get("commands")).keySet()) {
            commands.put(name.toLowerCase(), name);
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, (String) description.get("name"));
        plugin.onEnable();
        return plugin;
    }

    public void disable() {
        plugin.onDisable();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    /** The online player of that name, or null. */
    public Player getPlayer(String name) {
        return players.get(name);
    }

    /** The player comes into the world at 0 64 0. */
    public void join(String name, String world) {
        players.put(name, new Player(this, name, new Location(worlds.computeIfAbsent(world, World::new), 0, 64, 0, 0, 0)));
        out.println(name + " joined the game");
    }

    public void quit(Player player) {
        players.remove(player.getName());
        out.println(player.getName() + " left the game");
    }

    /** Runs a plug-in command; the console's other commands (eco, give) are only printed. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.split(" ");
        String name = commands.get(words[0].toLowerCase());
        if (name != null) {
            plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
            return true;
        }
        sender.sendMessage(sender == console ? line : "Unknown command. Type \"/help\" for help.");
        return false;
    }

    public void broadcastMessage(String message) {
        for (Player player : players.values()) {
            player.sendMessage(message);
        }
    }
}
