/*
 * Plugin entry point that wires the other parts together. It initialises LightUtils, builds the
 * config and player managers, registers the command and two listeners, then starts the per-player
 * light timer. Other classes reach the managers and the timer through the getters. On shutdown
 * both timers are stopped before every light is removed, so no later tick can place a light after
 * that sweep; player data is saved last.
 */
package com.dradevik.dynamiclight;

import com.dradevik.dynamiclight.commands.DynamicLightCommand;
import com.dradevik.dynamiclight.listeners.ItemLightListener;
import com.dradevik.dynamiclight.listeners.LightUpdateListener;
import com.dradevik.dynamiclight.managers.ConfigManager;
import com.dradevik.dynamiclight.managers.PlayerManager;
import com.dradevik.dynamiclight.utils.LightUtils;

import org.bukkit.plugin.java.JavaPlugin;

public final class DynamicLight extends JavaPlugin {

    private ConfigManager configManager;
    private PlayerManager playerManager;
    private LightUpdateTask lightUpdateTask;
    private ItemLightListener itemLightListener;

    @Override
    public void onEnable() {
        // Initialize utils
        LightUtils.init(this);
        
        // Initialize managers
        this.configManager = new ConfigManager(this);
        this.playerManager = new PlayerManager(this);

        // Register commands
        getCommand("dynamiclight").setExecutor(new DynamicLightCommand(this));

        // Register listeners
        getServer().getPluginManager().registerEvents(new LightUpdateListener(this), this);
        // ItemLightListener starts its own timer in its constructor and reads the update interval
        // then, so it must be built after ConfigManager. It is kept in a field so onDisable can
        // stop that timer.
        this.itemLightListener = new ItemLightListener(this);
        getServer().getPluginManager().registerEvents(itemLightListener, this);

        // Start update task
        this.lightUpdateTask = new LightUpdateTask(this);
        lightUpdateTask.startTask();

        getLogger().info("DynamicLight has been enabled!");
    }

    @Override
    public void onDisable() {
        // Stop update tasks
        if (lightUpdateTask != null) {
            lightUpdateTask.stopTask();
        }
        
        // Each field is null if onEnable did not reach the line that sets it, so each is checked
        // before use.
        if (itemLightListener != null) {
            itemLightListener.stopUpdateTask();
        }
        
        // Remove all active light blocks
        LightUtils.removeAllLights();

        // Save any unsaved player data
        if (playerManager != null) {
            playerManager.saveAllPlayerData();
        }

        getLogger().info("DynamicLight has been disabled!");
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public PlayerManager getPlayerManager() {
        return playerManager;
    }

    public LightUpdateTask getLightUpdateTask() {
        return lightUpdateTask;
    }
}
