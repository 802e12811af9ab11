/*
 * Bootstraps the plugin and drives entry into FFA. onEnable starts metrics, registers
 * playerListener and this class as listeners, then loads config through handleConfig. /ffa, typed
 * or triggered by a Teleport sign, scans the inventory with isInventoryEmpty and, if it is clear,
 * hands off to toLobby. toLobby waits, scans again, teleports to the configured spawn and flags
 * the player in Lobby. The static maps act as shared flags, and onQuit undoes a lobby player's
 * Lobby flag and playerListener's kit mark.
 */
package me.bradezo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point that also listens for events itself. The three maps only use key presence as
 * a flag; every put stores a null value.
 */
public class Main extends JavaPlugin implements Listener {

    /**
     * Set only by handleConfig during onEnable; toLobby reads it and the setspawn branch writes
     * it, so both need the plugin enabled first.
     */
    static FileConfiguration config;

    /**
     * Players counted as in FFA. playerListener reads the Lobby of me.bradezo.kitffa.Main, the main
     * class that plugin.yml loads, to block block-breaking, item drops, teleports and commands, and
     * to gate the kit signs.
     */
    public static HashMap<Player, ArrayList<Block>> Lobby = new HashMap<Player, ArrayList<Block>>();
    /**
     * Set by isInventoryEmpty when its scan finds a non-null main-inventory slot. Both /ffa and
     * the delayed teleport refuse entry while this map or hasArmor holds the player.
     */
    public static HashMap<Player, ArrayList<Block>> hasItems = new HashMap<Player, ArrayList<Block>>();
    /**
     * Set by the armor half of isInventoryEmpty when a worn piece has a non-zero type id.
     */
    public static HashMap<Player, ArrayList<Block>> hasArmor = new HashMap<Player, ArrayList<Block>>();

    public static String prefix = ChatColor.GRAY + "[" + ChatColor.DARK_RED + "NexusPvP" + ChatColor.GRAY + "] ";

    @Override
    public void onEnable() {
        try
        {
            // If metrics fails with an IOException, the error only goes to standard output and
            // enabling continues.
            PluginMetrics metrics = new PluginMetrics(this);
            metrics.start();
        }
        catch (IOException e)
        {
            System.out.println("Error Submitting stats!");
        }
        final PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(new playerListener(), this);
        pm.registerEvents(this, this);
        handleConfig();
        getLogger().info("Kit FFA Enabled!");
    }

    @Override
    public void onDisable() {
        getLogger().info("Kit FFA Disable!");
    }

    /**
     * Schedules the move on the main server thread after FFA.TeleportTime seconds, converted to
     * ticks at 20 per second: the default of 5 gives 100 ticks. The check and the teleport run
     * when the task fires, not when /ffa was typed.
     */
    public void toLobby(final Player p)
    {
        getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable()
        {
            @Override
            public void run()
            {
                // Items picked up during the delay keep the player out, as they do at /ffa.
                isInventoryEmpty(p);
                if (hasItems.containsKey(p) || hasArmor.containsKey(p)) {
                    p.sendMessage(prefix + ChatColor.RED + "Please remove all items before entering FFA!");
                    return;
                }
                if (p.getGameMode() == GameMode.CREATIVE)
                    p.setGameMode(GameMode.SURVIVAL);

                // Uses the player's current world with the coordinates saved by /ffa setspawn, or
                // the defaults from handleConfig.
                Location location = new Location(p.getWorld(), config.getDouble("FFA.Lobby.XCoord"), config.getDouble("FFA.Lobby.YCoord"), config.getDouble("FFA.Lobby.ZCoord"), config.getInt("FFA.Lobby.Yaw"), config.getInt("FFA.Lobby.Pitch"));
                // The teleport comes before the Lobby flag is set, so any check of Lobby during
                // this teleport still sees the player as outside FFA.
                p.teleport(location);
                Lobby.put(p , null);
                p.sendMessage(ChatColor.YELLOW + "Welcome to the " + ChatColor.AQUA + "Pre-Game Arena" + ChatColor.YELLOW + "!");
            }
        }, (config.getInt("FFA.TeleportTime") * 20L));
    }
    /**
     * Registers default lobby, timing and reward values. With copyDefaults(true), saveConfig then
     * writes those defaults for any key missing from config.yml, while keys already present keep
     * their values.
     */
    public void handleConfig()
    {
        config = getConfig();

        config.options().copyDefaults(false);
        config.addDefault("FFA.MoneyPerKill", 100);
        config.addDefault("FFA.TeleportTime", 5);
        config.addDefault("FFA.Lobby.XCoord", -100);
        config.addDefault("FFA.Lobby.YCoord", 50);
        config.addDefault("FFA.Lobby.ZCoord", 100);
        config.addDefault("FFA.Lobby.Yaw", 100);
        config.addDefault("FFA.Lobby.Pitch", 100);

        config.options().copyDefaults(true);
        saveConfig();
    }

    /**
     * Returns nothing and records its result in hasItems and hasArmor instead. The first non-null
     * main-inventory slot sets hasItems and returns at once, leaving hasArmor as it was, and each
     * empty slot seen before that clears hasItems. The armor scan works the same way, treating a
     * non-zero type id as a worn piece.
     */
    public void isInventoryEmpty(Player p){
        for (ItemStack item : p.getInventory().getContents()) {
            if (item != null) {
                hasItems.put(p, null);
                return;
            }
            hasItems.remove(p);


        }
        for (ItemStack item : p.getInventory().getArmorContents()) {
            if(item.getTypeId() != 0) {
                hasArmor.put(p, null);
                return;
            }
            hasArmor.remove(p);

        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use /ffa!");
            return true;
        }
        Player p = (Player) sender;
        if (cmd.getName().equalsIgnoreCase("ffa")){
            // The scan runs before any branch so that the entry check below sees the current
            // contents.
            isInventoryEmpty(p);
            if (args.length == 0) {
                // The order matters: a player already in FFA gets this message even while carrying
                // items.
                if(Lobby.containsKey(p)){
                    p.sendMessage(prefix + ChatColor.RED + "You're already in FFA!");
                } else if (hasItems.containsKey(p) || hasArmor.containsKey(p)){
                    p.sendMessage(prefix + ChatColor.RED + "Please remove all items before entering FFA!");
                } else {
                    p.sendMessage(ChatColor.YELLOW + "Taking you to the " + ChatColor.AQUA + "Pre-Game Arena. " + ChatColor.YELLOW + "Please wait " + ChatColor.RED + ChatColor.UNDERLINE + config.getInt("FFA.TeleportTime") + " Seconds");
                    toLobby(p);
                }
            } else if (args.length == 1){
                if (args[0].equalsIgnoreCase("help")) {
                    p.sendMessage("\n");
                    p.sendMessage(ChatColor.GOLD + "[" + ChatColor.AQUA + "1" + ChatColor.GOLD + "] " + ChatColor.YELLOW + "/FFA" + ChatColor.DARK_GRAY + ": " + ChatColor.AQUA + "Teleports you to the FFA Lobby.");
                    p.sendMessage(ChatColor.GOLD + "[" + ChatColor.AQUA + "2" + ChatColor.GOLD + "] " + ChatColor.YELLOW + "/FFA SetSpawn" + ChatColor.DARK_GRAY + ": " + ChatColor.AQUA + "Sets the Lobby Spawn for FFA.");
                    p.sendMessage(ChatColor.GOLD + "[" + ChatColor.AQUA + "3" + ChatColor.GOLD + "] " + ChatColor.YELLOW + "/FFA Leave" + ChatColor.DARK_GRAY + ": " + ChatColor.AQUA + "Leaves FFA.");
                }
                if (args[0].equalsIgnoreCase("setspawn")){
                    if(p.hasPermission("ffa.setspawn")){
                        // Values are stored at full precision and saved at once, so the next
                        // toLobby uses this spot in whatever world the teleported player is in at
                        // that time.
                        config.set("FFA.Lobby.XCoord", p.getLocation().getX());
                        config.set("FFA.Lobby.YCoord", p.getLocation().getY());
                        config.set("FFA.Lobby.ZCoord", p.getLocation().getZ());
                        config.set("FFA.Lobby.Yaw", p.getLocation().getYaw());
                        config.set("FFA.Lobby.Pitch", p.getLocation().getPitch());
                        p.sendMessage(ChatColor.YELLOW + "Arena Spawn set to: " + ChatColor.AQUA + p.getLocation().getBlockX() + ChatColor.GOLD + ", " + ChatColor.AQUA + p.getLocation().getBlockY() + ChatColor.GOLD + ", " + ChatColor.AQUA + p.getLocation().getBlockZ());
                        p.sendMessage("Yaw: " + p.getLocation().getYaw());
                        p.sendMessage("Pitch: " + p.getLocation().getPitch());
                        saveConfig();
                    } else {
                        p.sendMessage(ChatColor.RED + "You do not have permission to set the Arena Spawn Point!");
                    }
                }
            }
        }
        return true;
    }
    @EventHandler
    public void signHandler (PlayerInteractEvent event) {
        // Each of the three sign materials is paired with a right-click on a block.
        if (event.getAction() == (Action.RIGHT_CLICK_BLOCK) &&
                (event.getClickedBlock().getType() == Material.WALL_SIGN) || event.getAction() == Action.RIGHT_CLICK_BLOCK && event.getClickedBlock().getType() == Material.SIGN_POST || event.getAction() == Action.RIGHT_CLICK_BLOCK && event.getClickedBlock().getType() == Material.SIGN) {
            Player player = event.getPlayer();
            Sign sign = (Sign) event.getClickedBlock().getState();
            // The first line must hold the green [FFA] text that playerListener's OnSignChange
            // writes, compared ignoring case. performCommand then runs /ffa as the player, so
            // every /ffa check still applies.
            if (sign.getLine(0).equalsIgnoreCase(ChatColor.GREEN + "[FFA]") && sign.getLine(1).equalsIgnoreCase("Teleport")) {
                player.performCommand("FFA");
            }
        }
    }

    /**
     * Runs at HIGHEST priority. A player quitting while in Lobby loses the Lobby flag and the kit
     * mark, then has inventory and armor emptied and health set to 0 before the server-wide
     * message goes out.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onQuit(PlayerQuitEvent event)
    {
        Player p = event.getPlayer();
        if(Lobby.containsKey(event.getPlayer()))
        {
            if(Lobby.containsKey(p))
            {
                Lobby.remove(p);
                // hasKit belongs to playerListener; clearing it lets the player take a kit again
                // after rejoining FFA.
                playerListener.hasKit.remove(p);


                p.getInventory().clear();
                p.getInventory().setHelmet(null);
                p.getInventory().setChestplate(null);
                p.getInventory().setLeggings(null);
                p.getInventory().setBoots(null);
                p.setHealth(0);
                getServer().broadcastMessage(prefix + ChatColor.YELLOW + p.getName() + ChatColor.RED + " Has Logged out while in FFA!");
            }
        }
    }

}
