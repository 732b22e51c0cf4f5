/*
 * Recomputes max health for each participant when a Minigames game starts, and for winners and
 * losers when it ends, by passing every player to the plugin's updateHealth.
 */
package net.syratix.plugin.ph;

import au.com.mineauz.minigames.MinigamePlayer;
import au.com.mineauz.minigames.events.EndMinigameEvent;
import au.com.mineauz.minigames.events.StartMinigameEvent;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public final class MinigameListener implements Listener {
	
	private PlayerHealthPlugin plugin;
	
	public MinigameListener(PlayerHealthPlugin plugin) {
		this.plugin = plugin;
		// Registers itself when built, so constructing it is all that is needed; the plugin does
		// so only when the Minigames check is on.
		Bukkit.getPluginManager().registerEvents(this, plugin);
	}

	@EventHandler
	public void onMinigameStart(StartMinigameEvent e) {
		for (MinigamePlayer player : e.getPlayers()) {
			plugin.updateHealth(player.getPlayer());
		}
	}

	@EventHandler
	public void onMinigameEnd(EndMinigameEvent e) {
		for (MinigamePlayer player : e.getWinners()) {
			plugin.updateHealth(player.getPlayer());
		}
		for (MinigamePlayer player : e.getLosers()) {
			plugin.updateHealth(player.getPlayer());
		}
	}
}
