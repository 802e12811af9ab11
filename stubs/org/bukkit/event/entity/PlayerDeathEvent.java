// Stand-in for the Bukkit server API: a player dies, dropping the items in getDrops().
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class PlayerDeathEvent extends Event {

    private final List<ItemStack> drops;

    public PlayerDeathEvent(Player player, List<ItemStack> drops) {
        super(player);
        this.drops = drops;
    }

    public Player getEntity() {
        return getPlayer();
    }

    public List<ItemStack> getDrops() {
        return drops;
    }
}
