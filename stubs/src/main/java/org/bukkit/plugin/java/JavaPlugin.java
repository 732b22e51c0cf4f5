package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

// Stand-in for a plug-in as the server loads it: its name, config.yml in its data folder, and commands.
public class JavaPlugin {

    private String name;
    private Path configFile;
    private URL defaultConfig;
    private final Map<String, Command> commands = new HashMap<>();
    private boolean enabled;
    private FileConfiguration config;
    private Logger logger;

    /**
     * Bukkit's loader sets these fields itself; here Server.load calls init before setEnabled, and
     * getName, getConfig and the logger need it.
     */
    public void init(String name, Path dataFolder, URL defaultConfig, Set<String> commandNames) {
        this.name = name;
        this.configFile = dataFolder.resolve("config.yml");
        this.defaultConfig = defaultConfig;
        for (String command : commandNames) {
            commands.put(command, new Command(command));
        }
        this.logger = new Logger(name, null) {
            @Override
            public void log(LogRecord record) {
                Bukkit.server.print("[" + name + "] " + record.getLevel() + ": " + record.getMessage());
            }
        };
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public String getName() {
        return name;
    }

    public Logger getLogger() {
        return logger;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) {
            onEnable();
        } else {
            onDisable();
        }
    }

    public Server getServer() {
        return Bukkit.server;
    }

    public Command getCommand(String name) {
        return commands.get(name);
    }

    public void saveDefaultConfig() {
        try (InputStream in = defaultConfig.openStream()) {
            if (Files.notExists(configFile)) {
                Files.createDirectories(configFile.getParent());
                Files.copy(in, configFile);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Reads only the data-folder config.yml, or an empty map when it is absent; Bukkit's getConfig
     * also uses the bundled config.yml as defaults for missing keys.
     */
    public FileConfiguration getConfig() {
        if (config == null) {
            try {
                Map<String, Object> map = new Yaml().load(Files.exists(configFile) ? Files.readString(configFile) : "");
                config = new FileConfiguration(map == null ? new LinkedHashMap<>() : map);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return config;
    }

    public void saveConfig() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try {
            Files.createDirectories(configFile.getParent());
            Files.writeString(configFile, new Yaml(options).dump(getConfig().map));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
