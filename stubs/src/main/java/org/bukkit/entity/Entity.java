package org.bukkit.entity;

import java.util.UUID;

// Stand-in for a Bukkit entity.
public class Entity {

    private final UUID id;

    public Entity(UUID id) {
        this.id = id;
    }

    public UUID getUniqueId() {
        return id;
    }
}
