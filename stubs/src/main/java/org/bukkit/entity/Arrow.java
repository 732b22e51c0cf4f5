package org.bukkit.entity;

import java.util.UUID;

// Stand-in for an arrow and the player who shot it.
public class Arrow extends Entity {

    private final Player shooter;

    public Arrow(Player shooter) {
        super(UUID.randomUUID());
        this.shooter = shooter;
    }

    public Player getShooter() {
        return shooter;
    }
}
