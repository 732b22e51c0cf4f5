/*
 * Stores the winners and losers lists as passed in and returns those same lists.
 */
package au.com.mineauz.minigames.events;

import java.util.List;

import au.com.mineauz.minigames.MinigamePlayer;

// Stand-in for a minigame ending with its winners and losers.
public class EndMinigameEvent {

    private final List<MinigamePlayer> winners;
    private final List<MinigamePlayer> losers;

    public EndMinigameEvent(List<MinigamePlayer> winners, List<MinigamePlayer> losers) {
        this.winners = winners;
        this.losers = losers;
    }

    public List<MinigamePlayer> getWinners() {
        return winners;
    }

    public List<MinigamePlayer> getLosers() {
        return losers;
    }
}
