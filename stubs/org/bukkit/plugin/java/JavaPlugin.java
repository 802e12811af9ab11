// Stand-in for the Bukkit server API: the base of a plug-in's main class, with its config.yml and log.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public class JavaPlugin {

    private Server server;
    private File configFile;
    private FileConfiguration config;
    private Logger logger;

    /** Called by the server once, before onEnable. */
    public void init(Server server, String name) {
        this.server = server;
        configFile = new File(server.folder, "plugins/" + name + "/config.yml");
        logger = new Logger(name, null) {
            @Override
            public void log(LogRecord record) {
                server.out.println("[" + record.getLevel() + "] [" + name + "] " + record.getMessage());
            }
        };
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return logger;
    }

    /** Read from plugins/<name>/config.yml at the first call, when that file exists. */
    public FileConfiguration getConfig() {
        // Bukkit also applies defaults from the config.yml inside the plug-in's jar; this stub
        // starts from an empty config.
        if (config == null) {
            config = new FileConfiguration();
            try {
                if (configFile.exists()) {
                    config.load(configFile);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException e) {
            // A failed save throws here; Bukkit logs it as severe instead.
            throw new UncheckedIOException(e);
        }
    }
}
