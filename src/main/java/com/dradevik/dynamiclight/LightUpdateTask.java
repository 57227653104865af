/*
 * Runs a repeating scheduler task that each period places a light block at every online player's
 * position, at the level of the held item, and removes it once the player has no light. Per-player
 * state lives in five UUID-keyed maps: the last lit location and level, so a light is recreated
 * only on a block or level change; the moment light dropped to zero, for a short debounce; and a
 * temporary pickup boost whose expiry is set by pushTransientPickupLight. clearPlayerLights and
 * stopTask drop both the lights and this state.
 */
package com.dradevik.dynamiclight;

import com.dradevik.dynamiclight.utils.LightUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public class LightUpdateTask {

    private final DynamicLight plugin;
    private BukkitTask task;
    /**
     * How long a player must hold no light before it is removed. For example, if the level drops
     * to 0 at t=1000 ms, the light stays at t=1100 and is cleared on the first tick at or after
     * t=1250.
     */
    private static final long SWITCH_DEBOUNCE_MS = 250L;
    /**
     * Length of the boost after picking up a lit item; until it expires its level acts as a floor
     * on the held-item level.
     */
    private static final long TRANSIENT_PICKUP_LIGHT_MS = 800L;

    private final Map<UUID, Location> lastPlayerLocations = new HashMap<>();
    private final Map<UUID, Integer> lastLightLevels = new HashMap<>();
    private final Map<UUID, Long> noLightSinceTimestamps = new HashMap<>();
    private final Map<UUID, Integer> transientLightLevels = new HashMap<>();
    private final Map<UUID, Long> transientLightUntil = new HashMap<>();

    public LightUpdateTask(DynamicLight plugin) {
        this.plugin = plugin;
    }

    public void startTask() {
        // Cancelling any earlier timer first keeps a restart from running two timers at once; this
        // also clears all tracked lights and state.
        stopTask();  // Ensure no duplicate tasks

        long interval = plugin.getConfigManager().getUpdateInterval();
        // First run after one tick, then every interval ticks.
        this.task = Bukkit.getScheduler().runTaskTimer(plugin, this::updateAllPlayerLights, 1L, interval);
    }

    public void stopTask() {
        if (task != null) {
            task.cancel();
            task = null;
        }

        // Clear tracked players
        for (UUID playerId : lastPlayerLocations.keySet()) {
            // A light is created only where a location is also recorded, so these keys reach every
            // light this class placed.
            LightUtils.removeAllLights(playerId);
        }
        lastPlayerLocations.clear();
        lastLightLevels.clear();
        noLightSinceTimestamps.clear();
        transientLightLevels.clear();
        transientLightUntil.clear();
    }

    private void updateAllPlayerLights() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            updatePlayerLight(player);
        }
    }

    private void updatePlayerLight(Player player) {
        UUID playerId = player.getUniqueId();
        long now = System.currentTimeMillis();

        // Skip if player is not in a loaded chunk
        if (!player.isOnline() || !player.getWorld().isChunkLoaded(
                player.getLocation().getBlockX() >> 4,
                player.getLocation().getBlockZ() >> 4)) {
            // The check above shifts block coordinates by 4 to get chunk coordinates: x = 37 gives
            // chunk 2 and x = -1 gives chunk -1. An unloaded chunk drops the light and all
            // tracking.
            clearPlayerLights(playerId);
            return;
        }

        // Skip if player has lights disabled
        if (!plugin.getPlayerManager().hasLightEnabled(player)) {
            clearPlayerLights(playerId);
            return;
        }

        int currentLightLevel = plugin.getPlayerManager().getPlayerHeldItemLightLevel(player);

        long transientUntil = transientLightUntil.getOrDefault(playerId, 0L);
        // A live boost raises the level to at least the picked-up item's. An expired one, with a
        // nonzero time in the past, is deleted so the maps do not keep it.
        if (transientUntil > now) {
            currentLightLevel = Math.max(currentLightLevel, transientLightLevels.getOrDefault(playerId, 0));
        } else if (transientUntil != 0L) {
            transientLightUntil.remove(playerId);
            transientLightLevels.remove(playerId);
        }

        if (currentLightLevel <= 0) {
            // computeIfAbsent stores only the first zero-level moment, so later ticks measure from
            // it. After a clear the timestamp is gone, and the next zero tick starts a new wait.
            long noLightSince = noLightSinceTimestamps.computeIfAbsent(playerId, id -> now);
            if (now - noLightSince >= SWITCH_DEBOUNCE_MS) {
                clearPlayerLights(playerId);
            }
            return;
        }

        // Any positive level cancels a pending removal, so switching items within 250 ms keeps the
        // light in place.
        noLightSinceTimestamps.remove(playerId);

        Location currentLocation = player.getLocation();
        Location lastLocation = lastPlayerLocations.get(playerId);

        // A missing record or a new block places the light at the new position. A copy of the
        // location is stored so later comparisons use this tick's block.
        if (lastLocation == null || !isSameBlock(lastLocation, currentLocation)) {
            LightUtils.createLight(currentLocation, currentLightLevel, playerId);
            lastPlayerLocations.put(playerId, currentLocation.clone());
            lastLightLevels.put(playerId, currentLightLevel);
            return;
        }

        int previousLightLevel = lastLightLevels.getOrDefault(playerId, 0);
        // Within the same block the light is recreated only when the level changed; otherwise the
        // tick does nothing.
        if (previousLightLevel != currentLightLevel) {
            LightUtils.createLight(currentLocation, currentLightLevel, playerId);
            lastLightLevels.put(playerId, currentLightLevel);
        }
    }

    /**
     * Also called by LightUpdateListener on quit and death.
     */
    public void clearPlayerLights(UUID playerId) {
        LightUtils.removeAllLights(playerId);
        lastPlayerLocations.remove(playerId);
        lastLightLevels.remove(playerId);
        noLightSinceTimestamps.remove(playerId);
        transientLightUntil.remove(playerId);
        transientLightLevels.remove(playerId);
    }

    /**
     * Levels of zero or less are ignored. A new pickup replaces any earlier boost and restarts the
     * 800 ms window.
     */
    public void pushTransientPickupLight(Player player, int lightLevel) {
        if (lightLevel <= 0) {
            return;
        }

        UUID playerId = player.getUniqueId();
        transientLightLevels.put(playerId, lightLevel);
        transientLightUntil.put(playerId, System.currentTimeMillis() + TRANSIENT_PICKUP_LIGHT_MS);
    }

    private boolean isSameBlock(Location loc1, Location loc2) {
        // Because worlds are compared too, equal coordinates in another world still count as a
        // move.
        return loc1.getWorld().equals(loc2.getWorld()) &&
               loc1.getBlockX() == loc2.getBlockX() &&
               loc1.getBlockY() == loc2.getBlockY() &&
               loc1.getBlockZ() == loc2.getBlockZ();
    }
}
