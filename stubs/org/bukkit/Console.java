// Stand-in for the Bukkit server's console start: enables the plug-in, then turns typed lines into
// players' actions, as the README lists them, until stop or the end of input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.PluginManager;

public class Console {

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        server.enable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!type(server, line)) {
                return;
            }
        }
        server.disable();
    }

    /** Carries out one typed line; false once it was stop, which disables the plug-in. */
    public static boolean type(Server server, String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
            case "stop" -> {
                server.disable();
                return false;
            }
            case "join" -> server.join(words[1], words.length > 2 ? words[2] : "world");
            case "op" -> player(server, words[1]).setOp(true);
            case "wait" -> server.getScheduler().run(Long.parseLong(words[1]));
            case "" -> {
            }
            default -> act(server, player(server, words[0]), line.trim(), words);
            }
        } catch (RuntimeException e) {
            server.out.println("Error: " + e);
        }
        return true;
    }

    private static Player player(Server server, String name) {
        Player player = server.getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private static void act(Server server, Player player, String line, String[] words) {
        PluginManager events = server.getPluginManager();
        PlayerInventory inventory = player.getInventory();
        World world = player.getWorld();
        if (words[1].startsWith("/")) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player);
            events.callEvent(event);
            if (!event.isCancelled()) {
                player.performCommand(line.substring(line.indexOf('/') + 1));
            }
            return;
        }
        switch (words[1]) {
        case "gamemode" -> player.setGameMode(GameMode.valueOf(words[2].toUpperCase()));
        case "item" -> inventory.addItem(new ItemStack(Material.valueOf(words[2].toUpperCase()), words.length > 3 ? Integer.parseInt(words[3]) : 1));
        case "tp" -> {
            Location at = player.getLocation();
            player.teleport(new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]),
                    words.length > 6 ? Float.parseFloat(words[5]) : at.getYaw(), words.length > 6 ? Float.parseFloat(words[6]) : at.getPitch()));
        }
        case "sign" -> {
            // The typed lines, padded to the sign's four.
            String[] lines = Arrays.copyOf((line.split("\\s+", 6)[5] + "|||").split("\\|", -1), 4);
            SignChangeEvent event = new SignChangeEvent(player, lines);
            events.callEvent(event);
            if (!event.isCancelled()) {
                world.setBlockAt(coordinate(words, 2), coordinate(words, 3), coordinate(words, 4), new Sign(lines));
            }
        }
        case "click" -> events.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK,
                world.getBlockAt(coordinate(words, 2), coordinate(words, 3), coordinate(words, 4))));
        case "break" -> {
            BlockBreakEvent event = new BlockBreakEvent(player);
            events.callEvent(event);
            if (!event.isCancelled()) {
                world.setBlockAt(coordinate(words, 2), coordinate(words, 3), coordinate(words, 4), null);
            }
        }
        case "drop" -> {
            ItemStack[] contents = inventory.getContents();
            int slot = 0;
            while (slot < contents.length && contents[slot] == null) {
                slot++;
            }
            if (slot < contents.length) {
                PlayerDropItemEvent event = new PlayerDropItemEvent(player);
                events.callEvent(event);
                if (!event.isCancelled()) {
                    inventory.setItem(slot, null);
                }
            }
        }
        case "slot" -> events.callEvent(new InventoryClickEvent(player, InventoryType.SlotType.valueOf(words[2].toUpperCase())));
        case "die" -> {
            player.setKiller(words.length > 2 ? player(server, words[2]) : null);
            List<ItemStack> drops = carried(inventory.getContents());
            drops.addAll(carried(inventory.getArmorContents()));
            events.callEvent(new PlayerDeathEvent(player, drops));
            server.out.println(player.getName() + " died, dropping " + drops);
            inventory.clear();
            inventory.setArmorContents(new ItemStack[4]);
        }
        case "quit" -> {
            events.callEvent(new PlayerQuitEvent(player));
            server.quit(player);
            show(server, player);
        }
        case "inv" -> show(server, player);
        default -> server.out.println("Unknown line: " + line);
        }
    }

    private static int coordinate(String[] words, int index) {
        return Integer.parseInt(words[index]);
    }

    /** The items in those slots, leaving out empty ones. */
    private static List<ItemStack> carried(ItemStack[] items) {
        List<ItemStack> list = new ArrayList<ItemStack>();
        for (ItemStack item : items) {
            if (item != null && item.getTypeId() != 0) {
                list.add(item);
            }
        }
        return list;
    }

    private static void show(Server server, Player player) {
        PlayerInventory inventory = player.getInventory();
        server.out.println(player.getName() + " inventory: " + carried(inventory.getContents()));
        server.out.println(player.getName() + " armor: " + carried(inventory.getArmorContents()));
        server.out.println(player.getName() + " at " + player.getLocation() + ", " + player.getGameMode() + ", health " + player.getHealth());
    }
}
