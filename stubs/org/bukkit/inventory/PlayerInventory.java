// Stand-in for the Bukkit server API: a player's 36 slots and 4 armor slots.
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.Material;

public class PlayerInventory {

    private ItemStack[] contents = new ItemStack[36];
    /** Boots, leggings, chestplate, helmet. */
    private final ItemStack[] armor = new ItemStack[4];

    /** A copy; an empty slot is null. */
    public ItemStack[] getContents() {
        return contents.clone();
    }

    public void setContents(ItemStack[] items) {
        contents = Arrays.copyOf(items, 36);
    }

    public void setItem(int index, ItemStack item) {
        contents[index] = item;
    }

    /** Puts a copy of each item into the first empty slot; with none left, the item is lost. */
    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            int slot = Arrays.asList(contents).indexOf(null);
            if (slot >= 0) {
                contents[slot] = item.clone();
            }
        }
    }

    /** Empties the 36 slots; the armor stays. */
    public void clear() {
        Arrays.fill(contents, null);
    }

    /** A copy; an empty armor slot reads as air. */
    public ItemStack[] getArmorContents() {
        ItemStack[] worn = new ItemStack[4];
        for (int i = 0; i < 4; i++) {
            worn[i] = armor[i] != null ? armor[i] : new ItemStack(Material.AIR);
        }
        return worn;
    }

    public void setArmorContents(ItemStack[] items) {
        System.arraycopy(items, 0, armor, 0, 4);
    }

    public void setHelmet(ItemStack item) {
        armor[3] = item;
    }

    public void setChestplate(ItemStack item) {
        armor[2] = item;
    }

    public void setLeggings(ItemStack item) {
        armor[1] = item;
    }

    public void setBoots(ItemStack item) {
        armor[0] = item;
    }
}
