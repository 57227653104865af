package com.dradevik.dynamiclight.listeners;

import com.dradevik.dynamiclight.DynamicLight;
import com.dradevik.dynamiclight.utils.LightUtils;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

/**
 * Removes a player's lights on quit, world change and death. The update timer places them again
 * when needed.
 */
public class LightUpdateListener implements Listener {

    private final DynamicLight plugin;

    public LightUpdateListener(DynamicLight plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        // Initialize player settings if needed
        if (!plugin.getPlayerManager().hasPlayerData(player)) {
            boolean enabledByDefault = plugin.getConfigManager().isEnabledByDefault();
            plugin.getPlayerManager().setLightEnabled(player, enabledByDefault);
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();

        // Remove any active lights, and the timer's record of them, so a return in the same block
        // lights the player again
        plugin.getLightUpdateTask().clearPlayerLights(player.getUniqueId());

        // Save player data
        plugin.getPlayerManager().savePlayerData(player);
    }

    @EventHandler
    public void onPlayerChangeWorld(PlayerChangedWorldEvent event) {
        Player player = event.getPlayer();

        // Remove any active lights as we're changing worlds
        LightUtils.removeAllLights(player.getUniqueId());
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();

        // Remove any active lights on death
        plugin.getLightUpdateTask().clearPlayerLights(player.getUniqueId());
    }
    
    /**
     * Left empty. The update timer lights the player again at the respawn block.
     */
    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent event) {
    }

}
