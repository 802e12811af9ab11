// Stand-in for the Bukkit server API: a player types a command, which runs only if this is not cancelled.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerCommandPreprocessEvent extends Event {

    public PlayerCommandPreprocessEvent(Player player) {
        super(player);
    }
}
