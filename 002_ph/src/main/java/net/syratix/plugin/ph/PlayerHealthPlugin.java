/*
 * Sets each player's maximum health to the highest configured value whose permission they hold. It
 * is recomputed on join, teleport and portal use, and on Minigames start and end through
 * MinigameListener. onEnable fills the permission-to-health map that updateHealth reads, so it
 * must run before any event arrives. Blacklisted worlds and players inside a minigame get
 * DefaultHealth.
 */
package net.syratix.plugin.ph;

import au.com.mineauz.minigames.Minigames;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;

public final class PlayerHealthPlugin extends JavaPlugin implements Listener {

    /**
     * Maps permission playerhealth.<key> to the health for each integer entry under HealthData;
     * entries of any other type are skipped with a warning.
     */
    private Map<Permission, Integer> healthData;
    private Integer defaultHealth;
    
    private boolean doMinigameCheck = false;

    @Override
    public void onEnable() {
        this.saveDefaultConfig();

        healthData = new HashMap<>();
        FileConfiguration config = this.getConfig();
        ConfigurationSection section = config.getConfigurationSection("HealthData");
        for (String key : section.getKeys(false)) {
            if (config.isInt("HealthData." + key)) {
                healthData.put(new Permission("playerhealth." + key), config.getInt("HealthData." + key));
            } else {
                this.getLogger().warning("Configuration for PlayerHealth has invalid type for health data. Please check configuration!");
            }
        }

        defaultHealth = config.getInt("DefaultHealth", 20);
        
        if (Bukkit.getPluginManager().isPluginEnabled("Minigames")) {
        	// Read only when Minigames is enabled; otherwise the check stays false and no
        	// MinigameListener is created.
        	doMinigameCheck = config.getBoolean("DoMinigameCheck", true);
        	if (doMinigameCheck)
        		new MinigameListener(this);
        }
        
        Bukkit.getPluginManager().registerEvents(this, this);
    }
    
    protected void updateHealth(Player player) {
    	updateHealth(player, player.getLocation());
    }
    
    protected void updateHealth(Player player, Location loc) {
    	// With no health entries, max health is left unchanged; not even DefaultHealth is applied.
    	if (healthData.isEmpty())
    		return;
    	Integer newHealth = 0;
    	List<String> worldBlacklist = this.getConfig().getStringList("WorldBlacklist");
    	if (worldBlacklist == null || !worldBlacklist.contains(loc.getWorld().getName())) {
    		for (Map.Entry<Permission, Integer> entry : healthData.entrySet()) {
    			int health = entry.getValue();
    			Permission perm = entry.getKey();
    			// Keeps the largest value the player holds: entries 30 and 40 with both
    			// permissions give 40, whatever order the map iterates in.
    			if (newHealth < health && player.hasPermission(perm)) {
    				newHealth = health;
    			}
    		}
    	}
    	
    	if (doMinigameCheck && Bukkit.getPluginManager().isPluginEnabled("Minigames")) {
    		Minigames mg = (Minigames) Bukkit.getPluginManager().getPlugin("Minigames");
    		if (mg != null)
    			if (mg.getPlayerData() != null)
    				if (mg.getPlayerData().getMinigamePlayer(player) != null)
    		    			if (mg.getPlayerData().getMinigamePlayer(player).isInMinigame())
    		    				newHealth = defaultHealth;
    	}
  
        // Zero means no permission matched or the world is blacklisted; a configured health of 0
        // or below can never win, because newHealth starts at 0.
        if (newHealth == 0) {
        	newHealth = defaultHealth;
        }

        if (player.getMaxHealth() != newHealth) {
            player.setMaxHealth(newHealth);
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
    	System.out.println("Join!");
        Player player = e.getPlayer();
        updateHealth(player);

        if (!player.hasPlayedBefore()) {
            // New players are healed up to the maximum just set.
            player.setHealth(player.getMaxHealth());
        }
    }
    
    @EventHandler
    public void onPlayerTeleport(PlayerTeleportEvent e) {
    	// Passes the destination so the blacklist check sees the world being entered, not the one
    	// being left.
    	updateHealth(e.getPlayer(), e.getTo());
    }

    @EventHandler
    public void onPlayerPortal(PlayerPortalEvent e) {
    	updateHealth(e.getPlayer(), e.getTo());
    }
}
