// Stand-in for the Bukkit server API: a player is moved; a cancelled teleport does not move them.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerTeleportEvent extends Event {

    public PlayerTeleportEvent(Player player) {
        super(player);
    }
}
