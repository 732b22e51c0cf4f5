package au.com.mineauz.minigames;

import org.bukkit.entity.Player;

// Stand-in for a player as Minigames tracks them.
public class MinigamePlayer {

    private final Player player;
    public boolean inMinigame;

    public MinigamePlayer(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public boolean isInMinigame() {
        return inMinigame;
    }
}
