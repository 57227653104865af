/*
 * Keeps each player's dynamic-light on/off choice in memory, backed by playerdata.yml in the
 * plugin's data folder. It also keeps an in-memory last light level per player, which is not
 * written to the file. The constructor creates or loads the file and fills the on/off map from its
 * 'players' section. setLightEnabled updates the map, clears the player's placed lights through
 * LightUtils when switching off, and then writes the file. Held-item light comes from the
 * ConfigManager's material levels, so the plugin's ConfigManager must be available before those
 * lookups run.
 */
package com.dradevik.dynamiclight.managers;

import com.dradevik.dynamiclight.DynamicLight;
import com.dradevik.dynamiclight.utils.LightUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerManager {

    private final DynamicLight plugin;
    private final Map<UUID, Boolean> playerLightEnabled;
    private final Map<UUID, Integer> playerLastLightLevel;
    private final File playerDataFile;
    private FileConfiguration playerData;

    public PlayerManager(DynamicLight plugin) {
        this.plugin = plugin;
        this.playerLightEnabled = new HashMap<>();
        this.playerLastLightLevel = new HashMap<>();
        this.playerDataFile = new File(plugin.getDataFolder(), "playerdata.yml");
        loadPlayerData();
    }

    private void loadPlayerData() {
        // A failure to create the file is only logged, and the method still goes on to load from
        // that path.
        if (!playerDataFile.exists()) {
            try {
                playerDataFile.getParentFile().mkdirs();
                playerDataFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("Failed to create playerdata.yml");
                e.printStackTrace();
            }
        }
        
        playerData = YamlConfiguration.loadConfiguration(playerDataFile);
        
        // 加载玩家数据
        if (playerData.isConfigurationSection("players")) {
            for (String key : playerData.getConfigurationSection("players").getKeys(false)) {
                try {
                    UUID uuid = UUID.fromString(key);
                    // Entries are keyed by UUID string. A key that is not a valid UUID is logged
                    // and skipped, and a missing 'enabled' value reads as false.
                    boolean enabled = playerData.getBoolean("players." + key + ".enabled");
                    playerLightEnabled.put(uuid, enabled);
                } catch (IllegalArgumentException e) {
                    plugin.getLogger().warning("Invalid UUID in playerdata.yml: " + key);
                }
            }
        }
    }

    public void savePlayerData(Player player) {
        // Only players with an explicit stored choice are written, so a player still on the config
        // default leaves no entry. The name is stored alongside but is never read back by
        // loadPlayerData, and each call rewrites the whole file.
        if (playerLightEnabled.containsKey(player.getUniqueId())) {
            playerData.set("players." + player.getUniqueId() + ".name", player.getName());
            playerData.set("players." + player.getUniqueId() + ".enabled", playerLightEnabled.get(player.getUniqueId()));
            
            try {
                playerData.save(playerDataFile);
            } catch (IOException e) {
                plugin.getLogger().severe("Failed to save playerdata.yml");
                e.printStackTrace();
            }
        }
    }

    public void saveAllPlayerData() {
        for (UUID uuid : playerLightEnabled.keySet()) {
            // Bukkit.getPlayer returns null for offline players, so only the records of online
            // players are written here.
            Player player = Bukkit.getPlayer(uuid);
            if (player != null) {
                savePlayerData(player);
            }
        }
    }

    public boolean hasPlayerData(Player player) {
        return playerLightEnabled.containsKey(player.getUniqueId());
    }

    public boolean hasLightEnabled(Player player) {
        // A player with no stored choice follows settings.enable-by-default, so a changed default
        // applies to them after a config reload.
        return playerLightEnabled.getOrDefault(player.getUniqueId(), plugin.getConfigManager().isEnabledByDefault());
    }

    public void setLightEnabled(Player player, boolean enabled) {
        playerLightEnabled.put(player.getUniqueId(), enabled);
        if (!enabled) {
            // 如果禁用光照，立即删除所有相关的光照方块
            LightUtils.removeAllLights(player.getUniqueId());
        }
        savePlayerData(player);
    }

    public int getPlayerHeldItemLightLevel(Player player) {
        // A player with lights switched off always yields 0, whatever they hold.
        if (!hasLightEnabled(player)) {
            return 0;
        }
        
        ItemStack mainHand = player.getInventory().getItemInMainHand();
        ItemStack offHand = player.getInventory().getItemInOffHand();
        
        int mainHandLight = getItemLightLevel(mainHand);
        int offHandLight = getItemLightLevel(offHand);
        
        // The brighter hand wins: a main-hand item configured at 14 and an unlisted off-hand item
        // at 0 give 14.
        return Math.max(mainHandLight, offHandLight);
    }

    private int getItemLightLevel(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) {
            return 0;
        }
        
        return plugin.getConfigManager().getLightLevel(item.getType());
    }

    public int getLastLightLevel(Player player) {
        // Defaults to 0 for a player with no recorded level.
        return playerLastLightLevel.getOrDefault(player.getUniqueId(), 0);
    }

    public void setLastLightLevel(Player player, int level) {
        playerLastLightLevel.put(player.getUniqueId(), level);
    }
}
