package org.bukkit;

// Stand-in for Bukkit's chat colours: each stands for its colour code.
public enum ChatColor {
    GREEN('a'), RED('c'), GRAY('7');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }

    public static String translateAlternateColorCodes(char alt, String text) {
        return text.replace(alt, '\u00a7');
    }
}
