/*
 * Runs a free-for-all arena plugin. On enable it starts metrics, registers itself and a second
 * listener, and writes default config values. The /ffa command can also be triggered by
 * right-clicking a sign with matching lines; it checks that the player carries no items or armor,
 * then schedules a delayed teleport to the configured lobby point. Static maps hold lobby
 * membership, item and armor flags, and saved inventories keyed by name. The static config field
 * is set only when handleConfig runs in onEnable, so every method reading it relies on that order.
 * A player who quits while in the lobby is stripped and killed.
 */
package me.bradezo.kitffa;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import me.bradezo.PluginMetrics;
import me.bradezo.playerListener;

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

public class Main extends JavaPlugin implements Listener {

	// File Configuration
	public static FileConfiguration config;

	// Put before the messages of playerListener.
	public static String prefix = "§7[§4NexusPvP§7] ";

	// Players currently in the FFA lobby (values are unused)
	public static HashMap<Player, ArrayList<Block>> Lobby = new HashMap<Player, ArrayList<Block>>();

	/**
	 * A key here marks a player whose main inventory held a non-null stack at the last
	 * isInventoryEmpty call; the value is always null.
	 */
	public static HashMap<Player, ArrayList<Block>> hasItems = new HashMap<Player, ArrayList<Block>>();

	/**
	 * A key here marks a player wearing armor whose type id is not zero at the last check; the
	 * value is always null.
	 */
	public static HashMap<Player, ArrayList<Block>> hasArmor = new HashMap<Player, ArrayList<Block>>();

	/**
	 * Keyed by player name rather than Player, written by saveInventory and read by
	 * restoreInventory under the same name.
	 */
	public static HashMap<String, ItemStack[]> inventoryContents = new HashMap<String, ItemStack[]>();
	public static HashMap<String, ItemStack[]> inventoryArmorContents = new HashMap<String, ItemStack[]>();

	@Override
	public void onEnable() {

		try {

			// An IOException from metrics is only printed, so enabling continues without stats.
			PluginMetrics metrics = new PluginMetrics(this);
			metrics.start();

		} catch (IOException e) {
			System.out.println("Error Submitting stats!");
		}

		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(new playerListener(), this);
		// The plugin registers itself as a listener so that signHandler and onQuit receive events.
		pm.registerEvents(this, this);

		// Handle Config
		handleConfig();

		getLogger().info("Kit FFA Enabled!");
	}

	public void saveInventory(Player player) {

		System.out.println(player.getName() + " has attempted to save his Inventory.");

		// Contents and armor are stored before the clear below; saving again under the same name
		// replaces the earlier arrays.
		inventoryContents.put(player.getName(), player.getInventory().getContents());

		inventoryArmorContents.put(player.getName(), player.getInventory().getArmorContents());

		/*
		 * Clear player's Inventory completely
		 */

		player.getInventory().clear();

		// Each armor slot is emptied explicitly as well as calling clear().
		player.getInventory().setHelmet(null);
		player.getInventory().setChestplate(null);
		player.getInventory().setLeggings(null);
		player.getInventory().setBoots(null);

		// Colour codes written with & in the config are turned into § before sending.
		player.sendMessage(config.getString("Server.Name").replace("&", "§") + "§aYour inventory was sucessfully Saved!");

		System.out.println(player.getName() + "'s Inventory was saved!");
	}

	public void restoreInventory(Player player) {

		System.out.println(player.getName() + " has attempted to restore his Inventory.");

		// Only the contents map is checked, and armor is read from the second map under the same
		// name. Entries are not removed after a restore.
		if (inventoryContents.containsKey(player.getName())) {

			player.sendMessage("§aYour inventory was sucessfully Restored!");

			// Remove everything from inventory
			player.getInventory().clear();

			// Reset the whole inventory.
			player.getInventory().setContents(inventoryContents.get(player.getName()));
			player.getInventory().setArmorContents(inventoryArmorContents.get(player.getName()));

			System.out.println(player.getName() + "'s Inventory was Restored!");
		}

		else {

			player.sendMessage("You don't have saved items!");

			System.out.println(player.getName() + "Didn't have a saved Inventory!");
		}

	}

	@Override
	public void onDisable() {

		getLogger().info("Kit FFA Disable!");
	}

	/******************
	 * toLobby(Player p) Handles teleporting the player to the lobby location.
	 * 
	 * @param p
	 *******************/
	public void toLobby(final Player p) {

		// The delay is TeleportTime seconds times 20 ticks; the default of 5 gives 100 ticks, and
		// the task runs on the server thread.
		getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
			public void run() {

				// Items picked up during the delay keep the player out, as they do at /ffa.
				isInventoryEmpty(p);
				// Items picked up during the delay are caught here with the same message as /ffa,
				// and the teleport is cancelled.
				if (hasItems.containsKey(p) || hasArmor.containsKey(p)) {
					p.sendMessage(config.getString("Server.Name").replace("&", "§") + "§cPlease remove all items before entering FFA!");
					return;
				}

				String currentworld = p.getWorld().getName();
				String ffaWorld = config.getString("FFA.Lobby.WorldName");

				// World names are compared case-insensitively, so "World" in the game matches
				// "world" stored by setspawn, which saves the name in lower case.
				if (currentworld.toLowerCase().equals(ffaWorld.toLowerCase())) {

					// A creative player is switched to survival before entering the arena.
					if (p.getGameMode() == GameMode.CREATIVE) {
						p.setGameMode(GameMode.SURVIVAL);
					}

					// Yaw and pitch are read with getInt, so a yaw of 93.7 stored by setspawn
					// becomes 93, while the coordinates keep their fractions.
					Location location = new Location(p.getWorld(), config.getDouble("FFA.Lobby.XCoord"), config.getDouble("FFA.Lobby.YCoord"),
							config.getDouble("FFA.Lobby.ZCoord"), config.getInt("FFA.Lobby.Yaw"), config.getInt("FFA.Lobby.Pitch"));

					p.teleport(location);
					p.sendMessage("§eWelcome to the §bPre-Game Arena§e!");

					// Only the key matters; onCommand and onQuit test membership with containsKey,
					// and the player is added only once the delayed task succeeds.
					Lobby.put(p, null);
				} else {
					p.sendMessage("§cYou're not in the proper world!");
					p.sendMessage("§bCurrent World: §6" + currentworld);
					p.sendMessage("§bFFA World: §6" + ffaWorld);
				}

			}
		}, config.getInt("FFA.TeleportTime") * 20L);

	}

	// Handles Config File.
	public void handleConfig() {

		config = getConfig();
		// Defaults are registered while copying is off, then copying is turned on so saveConfig
		// writes any missing keys and keeps values already present.
		config.options().copyDefaults(false);

		config.addDefault("Server.Name", "&7[&4ExampleServer&7]");
		config.addDefault("Server.Owner", "&7OwnerOne &8and &7OwnerTwo");

		config.addDefault("FFA.MoneyPerKill", 100);

		config.addDefault("FFA.TeleportTime", 5);

		// FFA Lobby Information
		config.addDefault("FFA.Lobby.WorldName", "world");
		config.addDefault("FFA.Lobby.XCoord", -100);
		config.addDefault("FFA.Lobby.YCoord", 50);
		config.addDefault("FFA.Lobby.ZCoord", 100);
		config.addDefault("FFA.Lobby.Yaw", 100);
		config.addDefault("FFA.Lobby.Pitch", 100);

		config.options().copyDefaults(true);
		saveConfig();

	}

	/********************************
	 * isInventoryEmpty(Player p) Handles if a specified player has any items
	 * in their Inventory.
	 * 
	 * @param p
	 ********************************/
	public void isInventoryEmpty(Player p) {

		// The first non-null stack marks the player and returns at once; a stack that is null
		// removes the mark.
		for (final ItemStack item : p.getInventory().getContents()) {

			if (item != null) {
				hasItems.put(p, null);
				return;
			}

			else {

				hasItems.remove(p);
			}
		}

		for (final ItemStack item : p.getInventory().getArmorContents()) {

			// A type id of 0 is air, so only real armor pieces set the flag.
			if (item.getTypeId() != 0) {
				hasArmor.put(p, null);
				break;
			} else {
				hasArmor.remove(p);
			}
		}

	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		// Console senders are rejected before the cast to Player.
		if (!(sender instanceof Player)) {
			sender.sendMessage("§cOnly players can use /ffa!");
			return true;
		}

		Player p = (Player) sender;

		if (cmd.getName().equalsIgnoreCase("ffa")) {

			isInventoryEmpty(p);

			// With no arguments the checks run in order: already in the lobby, then carrying items
			// or armor, and only then is the delayed teleport scheduled.
			if (args.length == 0) {

				if (Lobby.containsKey(p)) {

					p.sendMessage(config.getString("Server.Name").replace("&", "§") + "§cYou're already in FFA!");
				}

				else if (hasItems.containsKey(p) || hasArmor.containsKey(p)) {

					p.sendMessage(config.getString("Server.Name").replace("&", "§") + "§cPlease remove all items before entering FFA!");

				} else {
					p.sendMessage("§eTaking you to the §bPre-Game Arena. §ePlease wait §c§n" + config.getInt("FFA.TeleportTime") + " Seconds");

					toLobby(p);
				}
			}

			// /ffa with one argument
			else if (args.length == 1) {

				// Help and setspawn are separate ifs. Any other single argument, or more than one
				// argument, gets no reply, but true is still returned so no usage text is shown.
				if (args[0].equalsIgnoreCase("help")) {

					p.sendMessage("\n");
					p.sendMessage("§bKitFFA is being used on " + config.getString("Server.Name").replace("&", "§"));
					p.sendMessage("§bYour lovely Owners: " + config.getString("Server.Owner").replace("&", "§") + "\n");
					p.sendMessage("§6[§b1§6] §e/FFA§8: §bTeleports you to the FFA Lobby.");
					p.sendMessage("§6[§b2§6] §e/FFA SetSpawn§8: §bSets the Lobby Spawn for FFA.");
					p.sendMessage("§6[§b3§6] §e/FFA Leave§8: §bLeaves FFA. \n");
				}

				if (args[0].equalsIgnoreCase("setspawn")) {

					if (p.hasPermission("ffa.setspawn")) {

						// The exact position is stored along with the float yaw and pitch, and the
						// world name is lowercased.
						config.set("FFA.Lobby.XCoord", p.getLocation().getX());
						config.set("FFA.Lobby.YCoord", p.getLocation().getY());
						config.set("FFA.Lobby.ZCoord", p.getLocation().getZ());
						config.set("FFA.Lobby.Yaw", p.getLocation().getYaw());
						config.set("FFA.Lobby.Pitch", p.getLocation().getPitch());
						config.set("FFA.Lobby.WorldName", p.getWorld().getName().toLowerCase());

						p.sendMessage("§eArena Spawn set to: §b" + p.getLocation().getBlockX() + "§6, §b" + p.getLocation().getBlockY() + "§6, §b"
								+ p.getLocation().getBlockZ());
						p.sendMessage("§6Yaw: §b" + p.getLocation().getYaw());
						p.sendMessage("§6Pitch: §b" + p.getLocation().getPitch());
						p.sendMessage("§6World: §b" + p.getWorld().getName());

						// Saving right away keeps the new spawn across restarts.
						this.saveConfig();
					}

					else {
						p.sendMessage("§cYou do not have permission to set the Arena Spawn Point!");

					}

				}

			}

		}

		return true;
	}

	/*******************
	 * Sign Handler
	 * 
	 * @param event
	 *******************/

	@EventHandler
	public void signHandler(PlayerInteractEvent event) {
		// Since && binds tighter than ||, each clause pairs a right-click on a block with one of
		// three sign materials.
		if (event.getAction() == Action.RIGHT_CLICK_BLOCK && event.getClickedBlock().getType() == Material.WALL_SIGN
				|| event.getAction() == Action.RIGHT_CLICK_BLOCK && event.getClickedBlock().getType() == Material.SIGN_POST
				|| (event.getAction() == Action.RIGHT_CLICK_BLOCK) && (event.getClickedBlock().getType() == Material.SIGN)) {
			Player player = event.getPlayer();
			Sign sign = (Sign) event.getClickedBlock().getState();

			// The first line must include the § colour code and the second must read Teleport,
			// both compared case-insensitively. The command runs as the player, so all of
			// onCommand's checks still apply.
			if (sign.getLine(0).equalsIgnoreCase("§a[FFA]") && sign.getLine(1).equalsIgnoreCase("Teleport")) {

				player.performCommand("FFA");
			}
		}
	}

	/**
	 * Runs at the highest priority so the cleanup happens late among the quit listeners.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onQuit(PlayerQuitEvent event) {

		Player p = event.getPlayer();

		if (Lobby.containsKey(event.getPlayer())) {
			if (Lobby.containsKey(p)) {

				/*
				 * Remove from the lobby and kit tracking, then clear the
				 * Inventory and kill the player.
				 */

				Lobby.remove(p);

				// The player is also dropped from the second listener's kit tracking so they are
				// not kept as holding a kit.
				playerListener.hasKit.remove(p);

				p.getInventory().clear();
				p.getInventory().setHelmet(null);
				p.getInventory().setChestplate(null);
				p.getInventory().setLeggings(null);
				p.getInventory().setBoots(null);

				// The player is killed with an already empty inventory and armor slots.
				p.setHealth(0);

			}

		}

	}
}
