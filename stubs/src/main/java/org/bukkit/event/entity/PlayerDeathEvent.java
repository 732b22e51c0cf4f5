package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.entity.Player;

// Stand-in for a player's death and what it drops.
public class PlayerDeathEvent {

    private final Player player;
    /**
     * Drops are item names as strings here, not ItemStack objects as in Bukkit.
     */
    private final List<String> drops;
    public boolean keepInventory;
    public boolean keepLevel;

    public PlayerDeathEvent(Player player, List<String> drops) {
        this.player = player;
        this.drops = drops;
    }

    public Player getEntity() {
        return player;
    }

    public List<String> getDrops() {
        return drops;
    }

    public void setKeepInventory(boolean keepInventory) {
        this.keepInventory = keepInventory;
    }

    public void setKeepLevel(boolean keepLevel) {
        this.keepLevel = keepLevel;
    }
}
