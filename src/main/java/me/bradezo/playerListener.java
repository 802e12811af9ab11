/*
 * Enforces FFA rules and hands out sign kits. Lobby membership, prefix and config are read from
 * Main in the imported kitffa package, while hasKit here records who holds a kit. Lobby players
 * cannot break blocks, drop items, teleport or run commands, and kit holders cannot touch armor or
 * crafting slots. A sign gains the green [FFA] marker through OnSignChange, and signHandler then
 * gives a Warrior, Mage or Archer kit once per player until onDeath, or the quit handler of Main
 * in this package, clears hasKit.
 */
package me.bradezo;

import java.util.ArrayList;
import java.util.HashMap;

import me.bradezo.kitffa.Main;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;

public class playerListener implements Listener {

    /**
     * Only key presence matters; every put stores null. While a player is present, further kit
     * signs are refused and armor and crafting-slot clicks are cancelled.
     */
    public static HashMap<Player, ArrayList<Block>> hasKit = new HashMap<Player, ArrayList<Block>>();

    @EventHandler
    public void onBreak(BlockBreakEvent e){
        Player p = e.getPlayer();
        // Membership is checked against Main.Lobby from the imported kitffa package, as is every
        // Lobby check in this class.
        if (Main.Lobby.containsKey(p)) {
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void onPlayerClick(InventoryClickEvent event) {
        Player p = (Player) event.getWhoClicked();

        // Only kit holders are restricted: armor and crafting-slot clicks are cancelled, container
        // clicks go through with a warning, and other slot types are left alone.
        if(hasKit.containsKey(p)){
            if (event.getSlotType() == InventoryType.SlotType.ARMOR) {
                event.setCancelled(true);
                p.sendMessage(Main.prefix + ChatColor.RED + "You cannot remove your armor!");
            }
            else if(event.getSlotType() == InventoryType.SlotType.CRAFTING){
                event.setCancelled(true);
                p.sendMessage(Main.prefix + ChatColor.RED + "Now's not the time to Craft!");
            }

            else if(event.getSlotType() == InventoryType.SlotType.CONTAINER){
                p.sendMessage(Main.prefix + ChatColor.YELLOW + "Hurry! Before someone kills you!");
            }
        }
    }

    @EventHandler
    public void onPlayerDropItem(PlayerDropItemEvent event){
        Player p = event.getPlayer();
        if(Main.Lobby.containsKey(p)){
            event.setCancelled(true);
            p.sendMessage(Main.prefix + ChatColor.RED + "You can not drop items here!");

        }
    }
    @EventHandler
    public void onDeath(PlayerDeathEvent event)
    {
        Player entity = event.getEntity();
        // Dead FFA players drop nothing. A reward needs a player killer; getKiller gives null
        // otherwise, so the instanceof test also filters that case. The reward goes through
        // console commands: an economy payment of FFA.MoneyPerKill and two give commands.
        if (Main.Lobby.containsKey(entity)) {
            event.getDrops().removeAll(event.getDrops());
        }
        if (entity.getKiller() instanceof Player){
            if(Main.Lobby.containsKey(entity)){
            Player killer = entity.getKiller();
            event.getDrops().removeAll(event.getDrops());
            String killerName = killer.getName();
            entity.getServer().dispatchCommand(entity.getServer().getConsoleSender(), "eco give " + killerName + " " + Main.config.getInt("FFA.MoneyPerKill"));
            entity.getServer().dispatchCommand(entity.getServer().getConsoleSender(), "give " + killerName + " 282 1");
            entity.getServer().dispatchCommand(entity.getServer().getConsoleSender(), "give " + killerName + " 282 1");
            }
        }
        // Runs for every death, in FFA or not, so dying always ends FFA membership and frees the
        // player to take a kit again.
        Main.Lobby.remove(entity);
        hasKit.remove(entity);
    }

    @EventHandler
    public void onPlayerTP(PlayerTeleportEvent e) {
        // Cancels every teleport for a Lobby player, whatever its cause.
        if(Main.Lobby.containsKey(e.getPlayer())) {
            e.setCancelled(true);
            e.getPlayer().sendMessage(Main.prefix + ChatColor.RED + "Please no Teleporting while in FFA!");
        }
    }
    @EventHandler
    public void onCommandPreprocess(PlayerCommandPreprocessEvent e) {
        // Cancels every command a Lobby player types, /ffa included.
        if(Main.Lobby.containsKey(e.getPlayer())) {
            e.setCancelled(true);
            e.getPlayer().sendMessage(Main.prefix + ChatColor.RED + "You cannot use commands while in FFA!");
        }
    }

    @EventHandler
    public void OnSignChange(SignChangeEvent event) {
        Player p = event.getPlayer();

        // Only players with ffa.create get an [FFA] first line, in any case, rewritten to green
        // [FFA]. The sign handlers match that colored text, so a sign written without the
        // permission stays plain and does nothing.
        if(event.getPlayer().hasPermission("ffa.create")){
            if(event.getLine(0).equalsIgnoreCase("[FFA]")) {
                p.sendMessage(ChatColor.YELLOW + "Creating FFA sign");
                event.setLine(0, ChatColor.GREEN + "[FFA]");
            } else {
                p.sendMessage(ChatColor.YELLOW + "Creating normal sign");
            }
        }
    }

    @EventHandler
    public void signHandler (PlayerInteractEvent event) {

        Player p = event.getPlayer();
        // Kit items are built on every interact event, before any test of what was clicked.
        ItemStack Helm = new ItemStack(Material.IRON_HELMET);
        ItemStack Chest = new ItemStack(Material.IRON_CHESTPLATE);
        ItemStack Legs = new ItemStack(Material.IRON_LEGGINGS);
        ItemStack Boots = new ItemStack(Material.IRON_BOOTS);
        ItemStack DiamondSword = new ItemStack(Material.DIAMOND_SWORD);
        ItemStack Stew = new ItemStack(Material.MUSHROOM_SOUP);


        ItemStack Bow = new ItemStack(Material.BOW);
        ItemStack Arrow = new ItemStack(Material.ARROW, 64);




        if (event.getAction() == (Action.RIGHT_CLICK_BLOCK) &&
                (event.getClickedBlock().getType() == Material.WALL_SIGN) || event.getAction() == Action.RIGHT_CLICK_BLOCK && event.getClickedBlock().getType() == Material.SIGN_POST || event.getAction() == Action.RIGHT_CLICK_BLOCK && event.getClickedBlock().getType() == Material.SIGN) {
            // The block state is cast to Sign so its four lines can be read.
            Sign sign = (Sign) event.getClickedBlock().getState();
            if (sign.getLine(0).equalsIgnoreCase(ChatColor.GREEN + "[FFA]") && sign.getLine(0).isEmpty() && sign.getLine(1).isEmpty() && sign.getLine(2).isEmpty() && sign.getLine(3).isEmpty()) {

            }

            // Kit signs compare the first line exactly against green [FFA], unlike the
            // case-insensitive Teleport sign in Main. Each kit needs Lobby membership and no
            // earlier kit, then fills the four iron armor slots and adds items to the main
            // inventory.
            if (sign.getLine(0).equals(ChatColor.GREEN + "[FFA]") && sign.getLine(1).equalsIgnoreCase("Warrior")) {
                if (Main.Lobby.containsKey(p)) {
                    if(!hasKit.containsKey(p)) {
                        p.getInventory().setHelmet(Helm);
                        p.getInventory().setChestplate(Chest);
                        p.getInventory().setLeggings(Legs);
                        p.getInventory().setBoots(Boots);
                        p.getInventory().addItem(DiamondSword);
                        // i runs from 0 to 16 inclusive, so a single stew is added 17 times.
                        for (int i = 0; i <= 16; i++)
                            p.getInventory().addItem(Stew);
                        p.updateInventory();
                        hasKit.put(p, null);
                    } else {
                        p.sendMessage(Main.prefix + ChatColor.RED + "You've already gotten your kit!");
                    }
                }
            }

            if (sign.getLine(0).equals(ChatColor.GREEN + "[FFA]")) {
                // The second argument is the bottle count: 1, 1, 2, 4 and 2. The short is the item
                // data value.
                ItemStack RegenPot = new ItemStack(Material.POTION, 1, (short) 8193);
                ItemStack SpeedPot = new ItemStack(Material.POTION, 1, (short) 8194);
                ItemStack SlownessPot = new ItemStack(Material.POTION, 2, (short) 16394);
                ItemStack HarmingPot = new ItemStack(Material.POTION, 4, (short) 16396);
                ItemStack PoisonPot = new ItemStack(Material.POTION, 2, (short) 16452);
                ItemStack Stick = new ItemStack(Material.STICK);


                if (sign.getLine(1).equalsIgnoreCase("Mage")) {
                    if (Main.Lobby.containsKey(p)) {
                        if(!hasKit.containsKey(p)) {
                            p.getInventory().setHelmet(Helm);
                            p.getInventory().setChestplate(Chest);
                            p.getInventory().setLeggings(Legs);
                            p.getInventory().setBoots(Boots);
                            // addUnsafeEnchantment puts Sharpness at level 3 on the stick without
                            // the usual check that the enchantment suits the item.
                            Stick.addUnsafeEnchantment(Enchantment.DAMAGE_ALL, 3);
                            p.getInventory().addItem(Stick);
                            p.getInventory().addItem(RegenPot);
                            p.getInventory().addItem(Stew);
                            p.getInventory().addItem(SpeedPot);
                            p.getInventory().addItem(SlownessPot);
                            p.getInventory().addItem(HarmingPot);
                            p.getInventory().addItem(PoisonPot);
                            // One stew above plus 10 from this loop (i from 0 to 9) gives 11 in
                            // total.
                            for (int i = 0; i <= 9; i++)
                                p.getInventory().addItem(Stew);
                            p.updateInventory();
                            // The mark is set after the items are given, and it is what makes a
                            // second click on any kit sign hit the refusal branch.
                            hasKit.put(p, null);
                        } else {
                            p.sendMessage(Main.prefix + ChatColor.RED + "You've already gotten your kit!");
                        }
                    } else {
                        p.sendMessage(Main.prefix + ChatColor.RED + "You must be in FFA to use these kits!");
                    }
                }
            }
            // Archer gives a bow, one stack of 64 arrows and 10 stews from the loop below.
            if (sign.getLine(0).equals(ChatColor.GREEN + "[FFA]") && sign.getLine(1).equalsIgnoreCase("Archer")) {
                if (Main.Lobby.containsKey(p)) {
                    if(!hasKit.containsKey(p)) {
                        p.getInventory().setHelmet(Helm);
                        p.getInventory().setChestplate(Chest);
                        p.getInventory().setLeggings(Legs);
                        p.getInventory().setBoots(Boots);
                        p.getInventory().addItem(Bow);
                        p.getInventory().addItem(Arrow);
                        for (int i = 0; i <= 9 ; i++)
                            p.getInventory().addItem(Stew);
                        p.updateInventory();
                        hasKit.put(p, null);
                    } else {
                        p.sendMessage(Main.prefix + ChatColor.RED + "You've already gotten your kit!");
                    }
                } else {
                    p.sendMessage(Main.prefix + ChatColor.RED + "You must be in FFA to use these kits!");
                }
            }
        }


    }
}
