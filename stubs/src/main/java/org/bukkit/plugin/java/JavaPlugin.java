// Stand-in for Bukkit's JavaPlugin, with its config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements CommandExecutor {
    private Server server;
    private String name;
    private File configFile;
    private ConfigurationSection config;

    public void init(Server server, String name, File dataFolder) {
        this.server = server;
        this.name = name;
        this.configFile = new File(dataFolder, "config.yml");
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() { return server; }

    public Logger getLogger() { return Logger.getLogger(name); }

    public Command getCommand(String name) { return server.getCommand(name); }

    public void saveDefaultConfig() {
        configFile.getParentFile().mkdirs();
        if (!configFile.exists()) io(() -> Files.copy(getClass().getResourceAsStream("/config.yml"), configFile.toPath()));
    }

    public ConfigurationSection getConfig() {
        // Loaded once and cached, without Bukkit's defaults from the jar's config.yml. A missing
        // file throws here, where Bukkit loads an empty config.
        if (config == null) config = new ConfigurationSection(new Yaml().load(io(() -> Files.readString(configFile.toPath()))));
        return config;
    }

    public void saveConfig() { io(() -> Files.writeString(configFile.toPath(), new Yaml().dump(getConfig().values))); }

    private static <T> T io(Callable<T> action) {
        try {
            return action.call();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
