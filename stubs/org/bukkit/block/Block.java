// Stand-in for the Bukkit server API: a block of some material.
package org.bukkit.block;

import org.bukkit.Material;

public class Block {

    private final Material type;

    public Block(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    /** A block is its own state; a sign block is a Sign. */
    public Block getState() {
        return this;
    }
}
