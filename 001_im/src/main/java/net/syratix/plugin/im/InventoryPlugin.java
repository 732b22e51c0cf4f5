/*
 * Keeps a per-player protection flag: protected players can neither deal nor take player damage,
 * and they keep their inventory on death. On enable it links a Vault economy, loads settings,
 * creates a PlayerData for every online player, registers itself as the event listener and hands
 * the three commands to one InventoryCommands; players who join later are added by the join event.
 * Each PlayerData loads from and writes back to the plugin config under players.<uuid>, and
 * onDisable flushes every entry and saves the file. getPrice turns the minutes since a toggle into
 * the cost of skipping the rest of the cooldown.
 */
package net.syratix.plugin.im;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.logging.Level;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class InventoryPlugin extends JavaPlugin implements Listener {

    /**
     * Cost range for skipping the pvp cooldown. getPrice moves it linearly from maxPrice just
     * after a toggle down to minPrice at maxDuration.
     */
    public int maxPrice = 12000;
    public int minPrice = 250;

    /**
     * Cooldown bounds in seconds. Before minDuration no switch is allowed, from minDuration a paid
     * skip is offered, and from maxDuration the switch is free.
     */
    public int maxDuration = (60 * 30); //seconds
    public int minDuration = (60 * 2);

    public boolean defaultProtected = true;

    public Economy vaultEconomy = null;

    /**
     * Created only after the economy links, so it stays null when enabling aborts; onDisable
     * checks for that.
     */
    public ConcurrentMap<UUID, PlayerData> playersData;

    @Override
    public void onEnable() {
        if(!linkEconomy()) {
            getLogger().log(Level.SEVERE, "Cannot start InventoryPlugin, no supported economy plugin found.");
            setEnabled(false);
            return;
        }

        this.playersData = new ConcurrentHashMap<>();

        // Settings are read before any player is added, so players with no saved entry get the
        // configured defaultProtected.
        saveDefaultConfig();
        loadConfiguration();
        for(Player player : Bukkit.getOnlinePlayers()) {
            addPlayer(player);
        }

        Bukkit.getPluginManager().registerEvents(this, this);

        InventoryCommands commandHandler = new InventoryCommands(this);
        getCommand("pvp").setExecutor(commandHandler);
        getCommand("toggle").setExecutor(commandHandler);
        getCommand("status").setExecutor(commandHandler);
    }

    @Override
    public void onDisable() {
        if(playersData == null) return;

        for(Map.Entry<UUID, PlayerData> e : playersData.entrySet()) {
            // save only writes into the in-memory config, and saveConfig then writes all entries
            // to disk.
            e.getValue().save();
        }

        saveConfig();
    }

    @EventHandler(ignoreCancelled = true)
    public void onPlayerDeath(PlayerDeathEvent e) {
        Player player = e.getEntity();
        PlayerData data = playersData.get(player.getUniqueId());

        // Levels are always lost on death, even by protected players.
        e.setKeepLevel(false);

        if(!data.canFight()) {
            e.setKeepInventory(true);
            e.getDrops().clear(); //Auto assurance that the player will not drop items upon death (protected)
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        addPlayer(e.getPlayer());
    }

    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent e) {
        Player player = e.getPlayer();
        PlayerData data = playersData.get(player.getUniqueId());

        if(!data.canFight()) {
            player.sendRawMessage(ChatColor.GREEN + "You're protected from losing your items and cannot fight with players.");
        } else {
            player.sendRawMessage(ChatColor.RED + "You're NOT protected from PvP, you will lose your items upon death.");
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onEntityDamageEntity(EntityDamageByEntityEvent e) {
        // For melee between two players the attacker's protection is checked first, so when both
        // are protected the attacker gets the "when protected" message.
        if(e.getEntity() instanceof Player && e.getDamager() instanceof Player){
            PlayerData damagerData = playersData.get(e.getDamager().getUniqueId());
            PlayerData damagedData = playersData.get(e.getEntity().getUniqueId());

            if (!damagerData.canFight()) { //If the player damaging is protected
                e.setCancelled(true);
                ((Player) e.getDamager()).sendRawMessage(ChatColor.GRAY + "You cannot injure a player when protected.");
                return;
            } else if (!damagedData.canFight()) { //If the player damaged is protected
                e.setCancelled(true);
                ((Player) e.getDamager()).sendRawMessage(ChatColor.GRAY + "You cannot injure a player who's protected.");
                return;
            }
        } else if(e.getDamager() instanceof Arrow && e.getEntity() instanceof Player) {
            Arrow arrow = (Arrow) e.getDamager();
            Player damaged = (Player) e.getEntity();

            if(arrow.getShooter() instanceof Player) {
                Player shooter = (Player)arrow.getShooter();
                PlayerData damagedData = playersData.get(damaged.getUniqueId());
                PlayerData shooterData = playersData.get(shooter.getUniqueId());

                if(shooterData.isProtected) {
                    e.setCancelled(true);
                    shooter.sendRawMessage(ChatColor.GRAY + "You cannot injure a player when protected.");
                } else if(damagedData.isProtected) {
                    e.setCancelled(true);
                    shooter.sendRawMessage(ChatColor.GRAY + "You cannot injure a player who's protected.");
                }
            }
        }
    }

    public void addPlayer(Player player) {
        // Adds only when absent, so an entry already in memory keeps its unsaved state when the
        // player rejoins.
        if(!this.playersData.containsKey(player.getUniqueId())) {
            this.playersData.put(player.getUniqueId(), new PlayerData(player, getConfig()));
        }
    }

    private boolean linkEconomy() {
        // Looks up the economy registered with Bukkit's services manager. Returns false when none
        // is registered, which makes onEnable disable the plugin.
        RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(Economy.class);

        if (economyProvider != null) {
            vaultEconomy = economyProvider.getProvider();
        }

        if(vaultEconomy != null) return true;

        return false;
    }

    private void loadConfiguration() {
        FileConfiguration config = getConfig();

        // Keys are read in order, so if one throws, the earlier keys keep their loaded values and
        // the rest keep their field initializers.
        try {
            this.maxPrice = config.getInt("maxPrice");
            this.minPrice = config.getInt("minPrice");

            this.minDuration = config.getInt("minDuration");
            this.maxDuration = config.getInt("maxDuration");

            this.defaultProtected = config.getBoolean("defaultProtected");
        } catch (Exception e) {
            getLogger().warning("Couldn't successfully load all configuration: " + e.getMessage());
        }
    }

    /**
     * currentDuration is in minutes and is compared against maxDuration converted to minutes. With
     * maxDuration 1800 s, 0 minutes gives percentage 1 and maxPrice, and 15 minutes gives 0.5, so
     * 250 + 11750 × 0.5 = 6125. The result is rounded to two decimals by formatting with #.## and
     * parsing it back.
     */
    public Double getPrice(int currentDuration) {
        double percentage = 1 - ((double)currentDuration / (this.maxDuration / 60.0));
        System.out.println(currentDuration + " " + this.maxDuration);
        System.out.println("Percentage: " + percentage);
        double price = this.minPrice + ((this.maxPrice - this.minPrice) * percentage);
        return Double.parseDouble(new DecimalFormat("#.##").format(price));
    }

    /**
     * A non-static inner class, so load can read the enclosing plugin's defaultProtected. It holds
     * the FileConfiguration that addPlayer takes from getConfig.
     */
    public class PlayerData {
        private FileConfiguration config; //Configuration
        private UUID playerId; //Player Id

        /**
         * Epoch milliseconds of the last toggle; 0 means the player has never toggled.
         */
        private Long timeSince = 0L; //Time Since Last Toggle
        private Boolean isProtected; //PvP/Inventory Protection

        public PlayerData(Player player, FileConfiguration config) {
            this.config = config;
            this.playerId = player.getUniqueId();

            load(); //Load information
        }

        private void load() {
            // The player's UUID string becomes the config section key.
            final String playerPath = "players." + playerId;

            if(config.isSet(playerPath)) {
                final ConfigurationSection section = config.getConfigurationSection(playerPath);

                try {
                    timeSince = section.getLong("timeSince");
                    isProtected = section.getBoolean("isProtected");
                } catch (Exception e) {
                    Bukkit.getLogger().log(Level.SEVERE, "Error loading: " + playerPath, e.getCause());
                }
            } else {
                //Assign default values
                timeSince = 0L;
                isProtected = defaultProtected; //Protected status
            }
        }

        public boolean canFight() {
            return !isProtected;
        }

        /**
         * Flipping also stamps the current time, which restarts the pvp cooldown.
         */
        public void togglePvP() {
            this.isProtected = !this.isProtected;
            this.timeSince = new Date().getTime();
        }

        public Long timeSince() {
            return this.timeSince;
        }

        /**
         * Writes to the config object only. Nothing reaches disk until saveConfig runs in
         * onDisable.
         */
        public void save() {
            final String playerPath = "players." + playerId;

            config.set(playerPath + ".timeSince", timeSince);
            config.set(playerPath + ".isProtected", isProtected);
        }
    }
}
