// Stand-in for the Bukkit server API: a world, holding only the blocks that were placed in it.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

public class World {

    private final String name;
    private final Map<String, Block> blocks = new HashMap<String, Block>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Where nothing was placed, the block is air. */
    public Block getBlockAt(int x, int y, int z) {
        return blocks.getOrDefault(x + " " + y + " " + z, new Block(Material.AIR));
    }

    /** A null block breaks the one there. */
    public void setBlockAt(int x, int y, int z, Block block) {
        if (block == null) {
            blocks.remove(x + " " + y + " " + z);
        } else {
            blocks.put(x + " " + y + " " + z, block);
        }
    }
}
