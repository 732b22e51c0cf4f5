/*
 * Drives the inventory plug-in through the stub server with console lines and checks the exact
 * text it prints back. Each test calls start, which loads Vault when asked and then the plug-in
 * from target/classes. It then feeds lines such as "join a" or "a /pvp" to server.run, which
 * returns only what was printed since its last call. Tests that restart call server.stop and then
 * start again on the same server. Players, their online flags and the plug-in's saved config.yml
 * carry over, while the plug-in itself is a fresh instance.
 */
package net.syratix.plugin.im;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InventoryPluginTest {

    @TempDir
    Path dir;
    Server server;

    private String start(boolean vault, String... lines) throws Exception {
        // The server is created only on the first call, so a later start loads fresh Vault and
        // plug-in instances into the same server, and the new Economy starts with no balances.
        if (server == null) server = new Server(dir);
        if (vault) server.load("Vault");
        server.load("target/classes");
        return server.run(lines);
    }

    @Test
    void doesNotStartWithoutAnEconomy() throws Exception {
        // Without Vault the plug-in disables itself while enabling, so its commands are skipped
        // and the line falls through to Unknown command.
        assertTrue(start(false, "a /status").endsWith(
                "no supported economy plugin found.\nInventoryPlugin disabled\nUnknown command: a /status\n"));
    }

    @Test
    void pvpTogglesOnceThenWaits() throws Exception {
        start(true, "join a");
        assertEquals("[a] You're no longer protected from PvP.\n", server.run("a /pvp"));
        assertTrue(server.run("a /pvp").contains("Please wait"));
    }

    @Test
    void pvpSkipWithdrawsThePrice() throws Exception {
        Files.createDirectories(dir.resolve("InventoryPlugin"));
        Files.writeString(dir.resolve("InventoryPlugin/config.yml"), "maxPrice: 12000\nminPrice: 250\nmaxDuration: 1800\n");
        start(true, "join a", "a /pvp");
        assertTrue(server.run("a /pvp").contains("$12000.0"));
        // 11900 is under the 12000 price, so skip is refused; with 12100 the withdrawal leaves
        // 100, which the stub Economy prints.
        assertTrue(server.run("money a 11900", "a /pvp skip").endsWith("please deposit funds to retry.\n"));
        assertTrue(server.run("money a 12100", "a /pvp skip").endsWith("[a] You're no longer protected from PvP.\na has a balance of 100.0\n"));
    }

    @Test
    void toggleSelfOrAnOnlinePlayer() throws Exception {
        // c quits, so the server knows it but it is offline, and Bukkit.getPlayer gives null for
        // it.
        start(true, "join a", "join b", "join c", "quit c");
        assertEquals("[a] You're no longer protected from PvP.\n", server.run("a /toggle"));
        assertTrue(server.run("a /toggle b", "b /status").startsWith("[a] b is no longer protected from PvP.\n[b] You're not"));
        assertEquals("[a] Player cannot be found!\n", server.run("a /toggle c"));
        assertEquals("[console] Only a player can execute this command!\n", server.run("console /toggle a"));
    }

    @Test
    void stateIsSavedOnStopAndLoadedOnJoin() throws Exception {
        start(true, "join a", "a /pvp");
        server.stop();
        assertTrue(Files.readString(dir.resolve("InventoryPlugin/config.yml")).contains("isProtected: false"));
        start(true, "join a", "join b");
        String out = server.run("a /pvp", "a /status", "b /status");
        assertTrue(out.contains("Please wait") && out.contains("[a] You're not protected") && out.contains("[b] You're protected"));
    }

    @Test
    void onlyProtectedPlayersKeepTheirItems() throws Exception {
        start(true, "join a", "join b", "b /toggle");
        assertTrue(server.run("die a", "respawn a").startsWith("keep inventory true, keep level false, drops []\n[a] You're protected"));
        assertTrue(server.run("die b", "respawn b").startsWith("keep inventory false, keep level false, drops [IRON_SWORD, BREAD]\n[b] You're NOT"));
    }

    @Test
    void protectedPlayersNeitherHurtNorAreHurt() throws Exception {
        start(true, "join a", "join b");
        server.stop();
        start(true);
        String cancelled = "[a] You cannot injure a player when protected.\ndamage cancelled\n";
        assertEquals(cancelled + cancelled, server.run("hit a b", "shoot a b"));
        // Turns the message into "You cannot injure a player who's protected."
        cancelled = cancelled.replace("when", "who's");
        assertTrue(server.run("a /toggle", "hit a b", "shoot a b").endsWith(cancelled + cancelled));
        assertTrue(server.run("b /toggle", "hit a b", "shoot a b").endsWith("damage dealt\ndamage dealt\n"));
    }
}
