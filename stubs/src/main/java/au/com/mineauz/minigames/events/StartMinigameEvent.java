package au.com.mineauz.minigames.events;

import java.util.List;

import au.com.mineauz.minigames.MinigamePlayer;

// Stand-in for a minigame starting with its players.
public class StartMinigameEvent {

    private final List<MinigamePlayer> players;

    public StartMinigameEvent(List<MinigamePlayer> players) {
        this.players = players;
    }

    public List<MinigamePlayer> getPlayers() {
        return players;
    }
}
