// Stand-in for the Bukkit server API: a placed sign post with its four lines.
package org.bukkit.block;

import org.bukkit.Material;

public class Sign extends Block {

    private final String[] lines;

    public Sign(String[] lines) {
        super(Material.SIGN_POST);
        this.lines = lines;
    }

    public String getLine(int index) {
        return lines[index];
    }
}
