/*
 * Loads config.yml into cached settings and a material-to-light-level map, and serves them through
 * getters. The constructor writes the bundled default file if it is missing and then calls
 * reloadConfig. reloadConfig rereads the file, clamps each setting into a fixed range and rebuilds
 * the map through loadLightLevels. getMessage is the exception among the getters: it reads the
 * live configuration on every call instead of a cached field, joining prefix and message and
 * translating their color codes each time.
 */
package com.dradevik.dynamiclight.managers;

import com.dradevik.dynamiclight.DynamicLight;
import com.dradevik.dynamiclight.utils.MessageUtils;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;

public class ConfigManager {

    private final DynamicLight plugin;
    /**
     * Holds only keys that parsed to a valid Material, and every stored value lies between 0 and
     * 15.
     */
    private final Map<Material, Integer> lightLevels;
    private int updateInterval;
    private int maxLightDistance;
    private boolean enableByDefault;

    public ConfigManager(DynamicLight plugin) {
        this.plugin = plugin;
        this.lightLevels = new HashMap<>();
        
        // 加载默认配置
        plugin.saveDefaultConfig();
        
        // 初始加载配置
        reloadConfig();
    }

    public void reloadConfig() {
        // 重新加载配置文件
        plugin.reloadConfig();
        FileConfiguration config = plugin.getConfig();
        
        // 加载设置
        updateInterval = config.getInt("settings.update-interval", 2);
        maxLightDistance = config.getInt("settings.max-light-distance", 30);
        enableByDefault = config.getBoolean("settings.enable-by-default", true);
        
        // 确保值在有效范围内
        if (updateInterval < 1) updateInterval = 1;
        // Out-of-range values are pulled to the nearest bound rather than rejected: an interval of
        // 0 becomes 1 and 50 becomes 20, and a distance of 5 becomes 10.
        if (updateInterval > 20) updateInterval = 20;
        if (maxLightDistance < 10) maxLightDistance = 10;
        if (maxLightDistance > 100) maxLightDistance = 100;
        
        // 加载光照等级
        loadLightLevels();
    }

    /**
     * Clearing first means a reload drops materials removed from the file. A missing section
     * leaves the map empty, so every material then reads as level 0 and none counts as a light
     * source.
     */
    private void loadLightLevels() {
        // 清空现有的光照等级
        lightLevels.clear();
        
        FileConfiguration config = plugin.getConfig();
        
        // 如果没有light-levels部分，则使用空的配置
        if (!config.isConfigurationSection("light-levels")) {
            plugin.getLogger().warning("No 'light-levels' section found in config.yml");
            return;
        }
        
        // 遍历所有的光照等级配置
        for (String key : config.getConfigurationSection("light-levels").getKeys(false)) {
            try {
                // Keys are upper-cased before lookup, so 'torch' and 'TORCH' resolve to the same
                // constant. An unknown name throws IllegalArgumentException, and only that entry
                // is skipped.
                Material material = Material.valueOf(key.toUpperCase());
                int level = config.getInt("light-levels." + key);
                
                // 确保光照等级在0-15范围内
                if (level < 0) level = 0;
                // A configured 20 is stored as 15 and -3 as 0.
                if (level > 15) level = 15;
                
                lightLevels.put(material, level);
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("Invalid material name in config: " + key);
            }
        }
        
        plugin.getLogger().info("Loaded " + lightLevels.size() + " items with light levels.");
    }

    /**
     * 获取更新间隔
     */
    public int getUpdateInterval() {
        return updateInterval;
    }

    /**
     * 获取最大光照距离
     */
    public int getMaxLightDistance() {
        return maxLightDistance;
    }

    /**
     * 获取默认是否启用光照
     */
    public boolean isEnabledByDefault() {
        return enableByDefault;
    }

    /**
     * 获取指定材质的光照等级
     */
    public int getLightLevel(Material material) {
        // An unlisted material yields 0, so telling it apart from one configured at 0 needs
        // isLightSource.
        return lightLevels.getOrDefault(material, 0);
    }

    /**
     * 检查材质是否是光源
     */
    public boolean isLightSource(Material material) {
        return lightLevels.containsKey(material);
    }

    /**
     * 获取配置中的格式化消息
     */
    public String getMessage(String key) {
        // A missing key yields a visible fallback text naming the key instead of null, and the
        // prefix is still prepended to it.
        String message = plugin.getConfig().getString("messages." + key, "&cMessage not found: " + key);
        String prefix = plugin.getConfig().getString("messages.prefix", "&7[&eDynamicLight&7] ");
        return MessageUtils.colorize(prefix + message);
    }

    /**
     * 获取所有光照等级的副本
     */
    public Map<Material, Integer> getLightLevels() {
        // Returns a fresh map, so changes made by callers never reach the stored levels.
        return new HashMap<>(lightLevels);
    }
}
