/*
 * Balances live in memory by name; withdrawPlayer returns nothing, unlike Vault's EconomyResponse.
 */
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

// Stand-in for Vault's Economy: balances kept in memory by player name.
public class Economy {

    private final Map<String, Double> balances = new HashMap<>();

    public double getBalance(Player player) {
        return balances.getOrDefault(player.getName(), 0.0);
    }

    public void setBalance(Player player, double amount) {
        balances.put(player.getName(), amount);
        Bukkit.server.print(player.getName() + " has a balance of " + amount);
    }

    public void withdrawPlayer(Player player, double amount) {
        setBalance(player, getBalance(player) - amount);
    }
}
