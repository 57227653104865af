// Stand-in for the server API: only what DynamicLight and the stand-in server call; see README.md.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

    private Server server;
    private File dataFolder;
    private Logger logger;
    private Map<String, PluginCommand> commands;
    private FileConfiguration config;

    /**
     * Called by the stand-in server before onEnable, with the commands that plugin.yml declares.
     */
    public final void init(Server server, File dataFolder, Logger logger, Map<String, PluginCommand> commands) {
        this.server = server;
        this.dataFolder = dataFolder;
        this.logger = logger;
        this.commands = commands;
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }

    public final Server getServer() {
        return server;
    }

    public final File getDataFolder() {
        return dataFolder;
    }

    public final Logger getLogger() {
        return logger;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    /**
     * Copies the plug-in's own config.yml into the data folder unless one is there.
     */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) {
            return;
        }
        dataFolder.mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            logger.severe("Could not save config.yml: " + e);
        }
    }

    /**
     * Loads only the data folder's file. Bukkit's JavaPlugin also sets the jar's config.yml as
     * defaults, so here a missing key gives the getter's own default instead.
     */
    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }
}
