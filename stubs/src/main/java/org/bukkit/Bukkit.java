/*
 * Name lookups match exactly, unlike Bukkit's getPlayer, which also accepts a prefix.
 */
package org.bukkit;

import java.util.List;
import java.util.logging.Logger;

import org.bukkit.entity.Player;

// Stand-in for Bukkit's static access to the running server.
public final class Bukkit {

    public static Server server;

    public static Server getPluginManager() {
        return server;
    }

    public static Player getPlayer(String name) {
        Player player = server.players.get(name);
        return player != null && player.online ? player : null;
    }

    public static List<Player> getOnlinePlayers() {
        return server.players.values().stream().filter(p -> p.online).toList();
    }

    public static Logger getLogger() {
        return Logger.getLogger("Bukkit");
    }
}
