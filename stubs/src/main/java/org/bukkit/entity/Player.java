package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.permissions.Permission;

// Stand-in for a player: one stable UUID per name; what it is sent and its health changes are printed.
public class Player extends Entity implements CommandSender {

    private final String name;
    public final Set<String> permissions = new HashSet<>();
    public Location location = new Location(new World("world"));
    public boolean online;
    public boolean playedBefore;
    private double maxHealth = 20;

    public Player(String name) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()));
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.server.print("[" + name + "] " + message);
    }

    public void sendRawMessage(String message) {
        sendMessage(message);
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Checks only the name set; Bukkit also applies the permission's default, such as op.
     */
    public boolean hasPermission(Permission permission) {
        return permissions.contains(permission.getName());
    }

    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    public double getMaxHealth() {
        return maxHealth;
    }

    public void setMaxHealth(double health) {
        maxHealth = health;
        sendMessage("max health " + health);
    }

    /**
     * Only prints; Bukkit's stores the value and rejects one below 0 or above max health.
     */
    public void setHealth(double health) {
        sendMessage("health " + health);
    }
}
