package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.*;

import au.com.mineauz.minigames.MinigamePlayer;
import au.com.mineauz.minigames.Minigames;
import au.com.mineauz.minigames.events.*;
import net.milkbowl.vault.economy.Economy;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.player.*;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

// Stand-in for a Bukkit server: loads plug-ins by their plugin.yml, enables them in the order given
// and turns console lines into the commands and events a server would raise.
public class Server {

    private final Path root;
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Map<Listener, JavaPlugin> listeners = new LinkedHashMap<>();
    private final Map<Class<?>, Object> services = new HashMap<>();
    final Map<String, Player> players = new HashMap<>();
    private final StringBuilder out = new StringBuilder();

    public Server(Path root) {
        this.root = root;
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(Path.of("plugins"));
        for (String arg : args) {
            server.load(arg);
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                if (!line.isBlank()) server.run(line);
            } catch (RuntimeException e) {
                server.print("Error: " + e);
            }
        }
        server.stop();
    }

    // Enables the plug-in jar or folder at path, or the stand-in for Vault or Minigames.
    @SuppressWarnings("unchecked")
    public void load(String path) throws Exception {
        if (path.equals("Vault")) {
            services.put(Economy.class, new Economy());
            print("Vault enabled");
            return;
        }
        JavaPlugin plugin;
        if (path.equals("Minigames")) {
            plugin = new Minigames();
            plugin.init(path, root.resolve(path), null, Set.of());
        } else {
            URLClassLoader loader = new URLClassLoader(new URL[] {Path.of(path).toUri().toURL()}, getClass().getClassLoader());
            Map<String, Object> yml;
            try (InputStream in = loader.findResource("plugin.yml").openStream()) {
                yml = new Yaml().load(in);
            }
            String name = (String) yml.get("name");
            plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
            plugin.init(name, root.resolve(name), loader.findResource("config.yml"),
                    ((Map<String, Object>) yml.getOrDefault("commands", Map.of())).keySet());
        }
        plugins.put(plugin.getName(), plugin);
        plugin.setEnabled(true);
        print(plugin.getName() + (plugin.isEnabled() ? " enabled" : " disabled"));
    }

    // Runs console lines and returns what the server printed since the previous call.
    public String run(String... lines) {
        for (String line : lines) {
            line(line.trim().split("\\s+"));
        }
        String printed = out.toString();
        out.setLength(0);
        return printed;
    }

    private void line(String[] w) {
        switch (w[0]) {
            case "join" -> {
                Player player = player(w[1]);
                player.online = true;
                callEvent(new PlayerJoinEvent(player));
                player.playedBefore = true;
            }
            case "quit" -> player(w[1]).online = false;
            case "perm" -> player(w[1]).permissions.add(w[2]);
            case "money" -> ((Economy) services.get(Economy.class)).setBalance(player(w[1]), Double.parseDouble(w[2]));
            case "hit", "shoot" -> {
                Player damager = player(w[1]);
                EntityDamageByEntityEvent e = new EntityDamageByEntityEvent(w[0].equals("hit") ? damager : new Arrow(damager), player(w[2]));
                callEvent(e);
                print(e.isCancelled() ? "damage cancelled" : "damage dealt");
            }
            case "die" -> {
                PlayerDeathEvent e = new PlayerDeathEvent(player(w[1]), new ArrayList<>(List.of("IRON_SWORD", "BREAD")));
                callEvent(e);
                print("keep inventory " + e.keepInventory + ", keep level " + e.keepLevel + ", drops " + e.getDrops());
            }
            case "respawn" -> callEvent(new PlayerRespawnEvent(player(w[1])));
            case "tp", "portal" -> {
                Player player = player(w[1]);
                Location to = new Location(new World(w[2]));
                callEvent(w[0].equals("tp") ? new PlayerTeleportEvent(player, to) : new PlayerPortalEvent(player, to));
                player.location = to;
            }
            case "minigame" -> {
                Minigames minigames = (Minigames) plugins.get("Minigames");
                List<MinigamePlayer> in = new ArrayList<>();
                for (int i = 2; i < w.length; i++) {
                    MinigamePlayer player = minigames.getMinigamePlayer(player(w[i]));
                    player.inMinigame = w[1].equals("start");
                    in.add(player);
                }
                callEvent(w[1].equals("start") ? new StartMinigameEvent(in) : new EndMinigameEvent(in.subList(0, 1), in.subList(1, in.size())));
            }
            default -> {
                CommandSender sender = w[0].equals("console") ? message -> print("[console] " + message) : player(w[0]);
                String label = w.length > 1 ? w[1].substring(1) : "";
                if (!plugins.values().stream().filter(JavaPlugin::isEnabled).map(p -> p.getCommand(label)).filter(Objects::nonNull)
                        .anyMatch(c -> c.execute(sender, label, Arrays.copyOfRange(w, 2, w.length)))) {
                    print("Unknown command: " + String.join(" ", w));
                }
            }
        }
    }

    public void stop() {
        // Disables in load order, where Bukkit disables in reverse; listeners stay registered, but
        // callEvent skips plug-ins that are disabled.
        plugins.values().forEach(p -> p.setEnabled(false));
    }

    public void print(String text) {
        text = text.replaceAll("\u00a7.", "");
        out.append(text).append('\n');
        System.out.println(text);
    }

    private Player player(String name) {
        return players.computeIfAbsent(name, Player::new);
    }

    /**
     * Calls handlers in registration order and only for the exact event class. Unlike Bukkit there
     * are no priorities, and ignoreCancelled is honoured only for damage events, not every
     * Cancellable.
     */
    private void callEvent(Object event) {
        listeners.forEach((listener, plugin) -> {
            for (Method method : listener.getClass().getMethods()) {
                EventHandler handler = method.getAnnotation(EventHandler.class);
                if (handler != null && plugin.isEnabled() && method.getParameterTypes()[0] == event.getClass()
                        && !(handler.ignoreCancelled() && event instanceof EntityDamageByEntityEvent damage && damage.isCancelled())) {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
                    }
                }
            }
        });
    }

    public Server getServicesManager() {
        return this;
    }

    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        Object provider = services.get(service);
        return provider == null ? null : new RegisteredServiceProvider<>(service.cast(provider));
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.put(listener, plugin);
    }

    public boolean isPluginEnabled(String name) {
        return plugins.containsKey(name) && plugins.get(name).isEnabled();
    }

    public JavaPlugin getPlugin(String name) {
        return plugins.get(name);
    }
}
