package au.com.mineauz.minigames;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

// Stand-in for the Minigames plug-in: tracks who is in a minigame.
public class Minigames extends JavaPlugin {

    private final Map<Player, MinigamePlayer> players = new HashMap<>();

    public Minigames getPlayerData() {
        return this;
    }

    public MinigamePlayer getMinigamePlayer(Player player) {
        return players.computeIfAbsent(player, MinigamePlayer::new);
    }
}
