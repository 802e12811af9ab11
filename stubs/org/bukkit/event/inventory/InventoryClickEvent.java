// Stand-in for the Bukkit server API: a player clicks a slot of their inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class InventoryClickEvent extends Event {

    private final InventoryType.SlotType slotType;

    public InventoryClickEvent(Player player, InventoryType.SlotType slotType) {
        super(player);
        this.slotType = slotType;
    }

    public Player getWhoClicked() {
        return getPlayer();
    }

    public InventoryType.SlotType getSlotType() {
        return slotType;
    }
}
