// Stand-in for the Bukkit server API: an online player.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {

    private final Server server;
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private Location location;
    private GameMode gameMode = GameMode.SURVIVAL;
    private double health = 20;
    private boolean op;
    private Player killer;

    public Player(Server server, String name, Location location) {
        this.server = server;
        this.name = name;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public Server getServer() {
        return server;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode mode) {
        gameMode = mode;
    }

    public double getHealth() {
        return health;
    }

    /**
     * Bukkit's setHealth throws IllegalArgumentException below 0 or above the maximum health,
     * while this stub stores any value.
     */
    public void setHealth(double health) {
        this.health = health;
    }

    public void setOp(boolean value) {
        op = value;
    }

    /** An op has every permission, and nobody else has any. */
    public boolean hasPermission(String name) {
        // Bukkit decides each permission through attachments and that permission's default, so a
        // non-op may hold some permissions and an op may lack one.
        return op;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public void updateInventory() {
    }

    public Player getKiller() {
        return killer;
    }

    public void setKiller(Player killer) {
        this.killer = killer;
    }

    @Override
    public void sendMessage(String message) {
        server.out.println("[" + name + "] " + message);
    }

    /** Moves the player unless a listener cancels the PlayerTeleportEvent. */
    public boolean teleport(Location to) {
        PlayerTeleportEvent event = new PlayerTeleportEvent(this);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return false;
        }
        location = to;
        return true;
    }

    /** Runs the command as if typed, without a PlayerCommandPreprocessEvent. */
    public boolean performCommand(String line) {
        return server.dispatchCommand(this, line);
    }
}
