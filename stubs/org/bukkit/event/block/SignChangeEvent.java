// Stand-in for the Bukkit server API: a player writes a sign; the sign keeps the lines as listeners leave them.
package org.bukkit.event.block;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class SignChangeEvent extends Event {

    private final String[] lines;

    public SignChangeEvent(Player player, String[] lines) {
        super(player);
        this.lines = lines;
    }

    public String getLine(int index) {
        return lines[index];
    }

    public void setLine(int index, String line) {
        lines[index] = line;
    }
}
