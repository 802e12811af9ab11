// Stand-in for the Bukkit server API: the chat colours the plug-in uses, with their § codes.
package org.bukkit;

public enum ChatColor {
    GRAY('7'), DARK_RED('4'), RED('c'), YELLOW('e'), AQUA('b'), GOLD('6'), DARK_GRAY('8'), GREEN('a'), UNDERLINE('n');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "§" + code;
    }
}
