// Stand-in for the Bukkit server API: a stack of items, with a damage value and enchantments.
package org.bukkit.inventory;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;

/**
 * Unlike Bukkit's ItemStack, this stub has no equals, so two matching stacks count as equal only
 * when they are the same object.
 */
public class ItemStack {

    private final Material type;
    private final int amount;
    private final short damage;
    private final Map<Enchantment, Integer> enchantments = new EnumMap<Enchantment, Integer>(Enchantment.class);

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    public ItemStack(Material type, int amount, short damage) {
        this.type = type;
        this.amount = amount;
        this.damage = damage;
    }

    public int getTypeId() {
        return type.getId();
    }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        enchantments.put(enchantment, level);
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount, damage);
        copy.enchantments.putAll(enchantments);
        return copy;
    }

    /** For example "POTION:8193 x1" or "STICK x1 {DAMAGE_ALL=3}". */
    @Override
    public String toString() {
        return type + (damage != 0 ? ":" + damage : "") + " x" + amount + (enchantments.isEmpty() ? "" : " " + enchantments);
    }
}
