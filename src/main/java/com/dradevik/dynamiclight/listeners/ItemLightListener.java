package com.dradevik.dynamiclight.listeners;

import com.dradevik.dynamiclight.DynamicLight;
import com.dradevik.dynamiclight.utils.LightUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.ItemDespawnEvent;
import org.bukkit.event.entity.ItemMergeEvent;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.scheduler.BukkitTask;

/**
 * Moves a light with each dropped item whose material has a positive configured level, but only
 * while a player is near.
 */
public class ItemLightListener implements Listener {

    private final DynamicLight plugin;
    private final Map<UUID, Integer> itemLightLevels = new HashMap<>();
    private final Map<UUID, Item> trackedItems = new HashMap<>();
    private BukkitTask updateTask;

    public ItemLightListener(DynamicLight plugin) {
        this.plugin = plugin;
        startUpdateTask();
    }

    private void startUpdateTask() {
        // Update item lights periodically (at least 2 ticks apart), starting after one second
        long interval = Math.max(2L, plugin.getConfigManager().getUpdateInterval());
        this.updateTask = plugin.getServer().getScheduler().runTaskTimer(
            plugin,
            this::updateItemLights,
            20L,
            interval
        );
    }

    public void stopUpdateTask() {
        if (updateTask != null) {
            updateTask.cancel();
            updateTask = null;
        }

        // Clear all item lights
        for (UUID itemId : itemLightLevels.keySet()) {
            LightUtils.removeAllLights(itemId);
        }
        itemLightLevels.clear();
        trackedItems.clear();
    }

    @EventHandler
    public void onItemSpawn(ItemSpawnEvent event) {
        Item item = event.getEntity();
        // Items with a level of 0 or less are never tracked.
        int lightLevel = plugin.getConfigManager().getLightLevel(item.getItemStack().getType());

        if (lightLevel > 0) {
            UUID itemId = item.getUniqueId();
            itemLightLevels.put(itemId, lightLevel);
            trackedItems.put(itemId, item);
        }
    }

    @EventHandler
    public void onItemDespawn(ItemDespawnEvent event) {
        removeTrackedItem(event.getEntity().getUniqueId());
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onItemPickup(EntityPickupItemEvent event) {
        UUID itemId = event.getItem().getUniqueId();

        // Items without a light level have no light to transfer
        if (!itemLightLevels.containsKey(itemId)) {
            // Clears any trackedItems entry even though there is no light.
            removeTrackedItem(itemId);
            return;
        }

        // The light is handed to the player's UUID, and a short boost keeps the player lit; any
        // other entity's pickup removes it. The entries are dropped directly below, not through
        // removeTrackedItem, which would remove the lights.
        if (event.getEntity() instanceof Player player) {
            int itemLight = itemLightLevels.getOrDefault(itemId, 0);
            // Transfer the light source to the player
            LightUtils.transferLights(itemId, player.getUniqueId());
            plugin.getLightUpdateTask().pushTransientPickupLight(player, itemLight);
        } else {
            LightUtils.removeAllLights(itemId);
        }

        itemLightLevels.remove(itemId);
        trackedItems.remove(itemId);
    }

    @EventHandler
    public void onItemMerge(ItemMergeEvent event) {
        // Handle item merging (one item will be removed)
        removeTrackedItem(event.getEntity().getUniqueId());
    }

    private void updateItemLights() {
        // Update all tracked item positions
        for (UUID itemId : new HashSet<>(itemLightLevels.keySet())) {
            Item item = trackedItems.get(itemId);
            if (item == null || !item.isValid() || item.isDead()) {
                removeTrackedItem(itemId);
                continue;
            }

            int lightLevel = itemLightLevels.get(itemId);
            Location location = item.getLocation();

            // Create light only if a player is close enough
            if (isNearAnyPlayer(location)) {
                LightUtils.createLight(location, lightLevel, itemId);
            } else {
                LightUtils.removeAllLights(itemId);
            }
        }
    }

    private boolean isNearAnyPlayer(Location location) {
        // Check if any player is within the configured distance
        int maxDistance = plugin.getConfigManager().getMaxLightDistance();
        // Squared to skip the square root. For example, 16 blocks gives 256.
        double maxDistanceSquared = maxDistance * maxDistance;

        // Only players in the item's own world count.
        for (Player player : location.getWorld().getPlayers()) {
            if (player.getLocation().distanceSquared(location) <= maxDistanceSquared) {
                return true;
            }
        }

        return false;
    }

    /**
     * Lights are removed only for items that carried a level.
     */
    private void removeTrackedItem(UUID itemId) {
        if (itemLightLevels.containsKey(itemId)) {
            LightUtils.removeAllLights(itemId);
            itemLightLevels.remove(itemId);
        }
        trackedItems.remove(itemId);
    }
}
