// Stand-in for the Bukkit server API: the kinds of inventory slot a player can click.
package org.bukkit.event.inventory;

public class InventoryType {

    public enum SlotType {
        ARMOR, CRAFTING, CONTAINER
    }
}
