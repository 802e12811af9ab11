// Stand-in for the Bukkit server API: the materials the plug-in uses, with their legacy type ids.
package org.bukkit;

public enum Material {
    AIR(0), SIGN_POST(63), WALL_SIGN(68), BOW(261), ARROW(262), DIAMOND_SWORD(276), STICK(280), MUSHROOM_SOUP(282),
    IRON_HELMET(306), IRON_CHESTPLATE(307), IRON_LEGGINGS(308), IRON_BOOTS(309), SIGN(323), POTION(373);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
