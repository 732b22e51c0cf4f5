/*
 * Checks that the health plug-in sets each player's max health from the permission-keyed
 * HealthData in its config, falling back to DefaultHealth. start writes config.yml, builds a new
 * server and loads the given paths in order. It then grants a playerhealth.vip and returns only
 * the startup output. Join, teleport, portal and minigame lines then show the max health and
 * health the plug-in sets, through what the stub Player prints.
 */
package net.syratix.plugin.ph;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlayerHealthPluginTest {

    /**
     * "bad: x" is the non-integer entry that start warns about; nether is blacklisted, so a player
     * there gets DefaultHealth.
     */
    static final String CONFIG = "HealthData:\n  vip: 30\n  mvp: 40\n  bad: x\nDefaultHealth: 10\nDoMinigameCheck: true\nWorldBlacklist: [nether]\n";

    @TempDir
    Path dir;
    Server server;

    private String start(String config, String... paths) throws Exception {
        Files.createDirectories(dir.resolve("PlayerHealth"));
        Files.writeString(dir.resolve("PlayerHealth/config.yml"), config);
        server = new Server(dir);
        for (String path : paths) server.load(path);
        return server.run("perm a playerhealth.vip");
    }

    @Test
    void startSkipsANonIntegerEntry() throws Exception {
        assertEquals("[PlayerHealth] WARNING: Configuration for PlayerHealth has invalid type for health data."
                + " Please check configuration!\nPlayerHealth enabled\n", start(CONFIG, "target/classes"));
        assertEquals("[a] max health 30.0\n[a] health 30.0\n", server.run("join a"));
    }

    @Test
    void joinSetsTheHighestPermittedHealth() throws Exception {
        start(CONFIG, "target/classes");
        assertEquals("[a] max health 40.0\n[a] health 40.0\n", server.run("perm a playerhealth.mvp", "join a"));
        assertEquals("[b] max health 10.0\n[b] health 10.0\n", server.run("join b"));
        // After b's first join playedBefore is true, and the rejoin output holds only the max
        // health line.
        assertEquals("[b] max health 30.0\n", server.run("quit b", "perm b playerhealth.vip", "join b"));
    }

    @Test
    void teleportAndPortalUseTheDestinationWorld() throws Exception {
        start(CONFIG, "target/classes");
        server.run("join a");
        assertEquals("[a] max health 10.0\n", server.run("tp a nether"));
        assertEquals("[a] max health 30.0\n", server.run("portal a world"));
    }

    @Test
    void minigamePlayersGetTheDefaultHealth() throws Exception {
        start(CONFIG, "Minigames", "target/classes");
        server.run("join a", "join b");
        assertEquals("[a] max health 10.0\n", server.run("minigame start a b"));
        assertEquals("[a] max health 30.0\n", server.run("minigame end b a"));
        // Swaps DoMinigameCheck to false, since it is the only "true" in CONFIG, and starting a
        // minigame then prints nothing.
        start(CONFIG.replace("true", "false"), "Minigames", "target/classes");
        server.run("join a");
        assertEquals("", server.run("minigame start a"));
        // Minigames loads after the plug-in here, and the empty output shows it is then not used.
        start(CONFIG, "target/classes", "Minigames");
        server.run("join a");
        assertEquals("", server.run("minigame start a"));
    }

    @Test
    void emptyHealthDataLeavesMaxHealthAlone() throws Exception {
        start("HealthData: {}\nDefaultHealth: 10\n", "target/classes");
        assertEquals("[a] health 20.0\n", server.run("join a"));
    }
}
