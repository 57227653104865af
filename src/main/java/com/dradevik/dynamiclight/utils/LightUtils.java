/*
 * Places and removes Minecraft LIGHT blocks on behalf of players, tracking which blocks each
 * player owns and how many owners share each block. Each owner has a list capped at five entries,
 * ordered oldest first. lightRefCounts counts, per world and block coordinate, how many list
 * entries point at each block, and during normal updates a block goes back to air once its last
 * reference is released. createLight adds or re-levels entries, while removeAllLights(UUID) and
 * transferLights release or move an owner's entries. The no-argument removeAllLights wipes every
 * tracked block and both maps at once, and all of this state is static and shared by every caller.
 */
package com.dradevik.dynamiclight.utils;

import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Levelled;
import org.bukkit.plugin.java.JavaPlugin;

public class LightUtils {
    private static final Material LIGHT_BLOCK_TYPE = Material.LIGHT;
    /**
     * Each list has its oldest entry at the head, and that head is evicted when a new light would
     * exceed MAX_LIGHTS_PER_PLAYER.
     */
    private static final Map<UUID, LinkedList<LightInfo>> playerLights = new ConcurrentHashMap<>();
    /**
     * Two players lighting the same block give a count of 2, and the block stays until both
     * entries are released.
     */
    private static final Map<BlockKey, Integer> lightRefCounts = new ConcurrentHashMap<>();
    private static final int MAX_LIGHTS_PER_PLAYER = 5;
    private static JavaPlugin plugin;

    private static class LightInfo {
        UUID owner;
        int level;
        Location location;

        public LightInfo(UUID owner, int level, Location location) {
            this.owner = owner;
            this.level = level;
            this.location = location;
        }
    }
    
    // 用于区分光源引用的BlockKey，避免不同世界的同坐标光源相互干扰
    private static class BlockKey {
        private final UUID worldId;
        private final int x;
        private final int y;
        private final int z;
        
        private BlockKey(UUID worldId, int x, int y, int z) {
            this.worldId = worldId;
            this.x = x;
            this.y = y;
            this.z = z;
        }
        
        /**
         * Coordinates are floored to block positions, so any two locations inside the same block
         * produce equal keys.
         */
        public static BlockKey from(Location location) {
            return new BlockKey(
                location.getWorld().getUID(),
                location.getBlockX(),
                location.getBlockY(),
                location.getBlockZ()
            );
        }
        
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            BlockKey blockKey = (BlockKey) o;
            return x == blockKey.x && 
                   y == blockKey.y && 
                   z == blockKey.z &&
                   worldId.equals(blockKey.worldId);
        }
        
        @Override
        public int hashCode() {
            // Combines world and coordinates with the multiply-by-31 scheme, so keys that are
            // equal under equals also hash alike.
            int result = worldId.hashCode();
            result = 31 * result + x;
            result = 31 * result + y;
            result = 31 * result + z;
            return result;
        }
    }

    public static void init(JavaPlugin pluginInstance) {
        plugin = pluginInstance;
    }

    public static void createLight(Location location, int level, UUID owner) {
        // A non-positive level creates nothing and leaves any existing entry for the block
        // unchanged.
        if (level <= 0) {
            return;
        }
        
        // 确保光照等级在合法范围内
        level = Math.min(level, 15);
        
        // 获取或创建玩家的LinkedList
        LinkedList<LightInfo> lights = playerLights.computeIfAbsent(owner, k -> new LinkedList<>());
        
        // 查找该位置是否已经有光照
        boolean alreadyExists = false;
        // An existing entry keeps its place in the list, so re-lighting the same block does not
        // make it newer for eviction.
        for (LightInfo light : lights) {
            if (isSameBlock(light.location, location)) {
                alreadyExists = true;
                // 如果等级不同，更新光照等级
                if (light.level != level) {
                    light.level = level;
                    updateLightLevel(light.location, level);
                }
                break;
            }
        }
        
        // 如果位置尚未有光照，添加一个新的
        if (!alreadyExists) {
            // A light block that no owner references was not placed here, so it is neither
            // claimed nor changed.
            if (location.getBlock().getType() == LIGHT_BLOCK_TYPE && !lightRefCounts.containsKey(BlockKey.from(location))) {
                return;
            }

            // 检查是否达到玩家的光照限制
            if (lights.size() >= MAX_LIGHTS_PER_PLAYER) {
                // 移除最旧的光照
                LightInfo oldestLight = lights.removeFirst();
                // The evicted entry's block disappears only if no other owner still references it.
                decrementLightRef(oldestLight.location);
            }
            
            // 创建新的光照方块
            createLightBlock(location, level);
            // The location is cloned, so later changes to the caller's Location object cannot move
            // the stored entry.
            lights.addLast(new LightInfo(owner, level, location.clone()));
            incrementLightRef(location);
        }
    }

    public static void removeAllLights(UUID owner) {
        LinkedList<LightInfo> lights = playerLights.get(owner);
        if (lights != null) {
            // Each entry releases one reference, so blocks shared with other owners survive while
            // blocks owned only by this player go back to air.
            for (LightInfo light : lights) {
                decrementLightRef(light.location);
            }
            
            lights.clear();
            playerLights.remove(owner);
        }
    }

    /**
     * 将光源从一个玩家转移到另一个玩家
     */
    public static void transferLights(UUID fromOwner, UUID toOwner) {
        // 如果是同一个玩家，不需要转移
        if (fromOwner.equals(toOwner)) {
            return;
        }
        
        LinkedList<LightInfo> fromLights = playerLights.get(fromOwner);
        if (fromLights == null || fromLights.isEmpty()) {
            return;
        }
        
        LinkedList<LightInfo> toLights = playerLights.computeIfAbsent(toOwner, k -> new LinkedList<>());
        
        // 转移所有光源，同一方块上的光源合并
        for (LightInfo light : fromLights) {
            // 检查目标玩家是否已在该位置有光源
            boolean existsAtTarget = false;
            // Example: the source holds block A at level 10 and the target holds A at level 7, so
            // the target's entry becomes 10 and A's count drops from 2 to 1.
            for (LightInfo targetLight : toLights) {
                if (isSameBlock(targetLight.location, light.location)) {
                    existsAtTarget = true;
                    
                    // 如果转移来的光照更强，则更新目标光照等级
                    if (light.level > targetLight.level) {
                        targetLight.level = light.level;
                        updateLightLevel(targetLight.location, targetLight.level);
                    }
                    
                    // 合并后只剩一条记录，释放原玩家的那份引用
                    decrementLightRef(light.location);
                    break;
                }
            }
            
            // 如果目标位置没有光源，添加新的
            if (!existsAtTarget) {
                toLights.addLast(new LightInfo(toOwner, light.level, light.location.clone()));
            }
        }
        
        // 确保目标玩家的光源数量不超过限制
        while (toLights.size() > MAX_LIGHTS_PER_PLAYER) {
            // Trimming works from the head. If a target with five entries gains three new ones,
            // its three oldest entries are released.
            LightInfo oldestLight = toLights.removeFirst();
            decrementLightRef(oldestLight.location);
        }
        
        // 清空原玩家的光照记录
        // 未合并的光源引用已由目标玩家的新记录接管，无需减少引用计数
        fromLights.clear();
        playerLights.remove(fromOwner);
    }

    public static void removeAllLights() {
        // Blocks are removed directly without consulting the counts, and both maps are then
        // cleared, so all tracking restarts empty.
        for (LinkedList<LightInfo> lightList : playerLights.values()) {
            for (LightInfo light : lightList) {
                removeLightBlock(light.location);
            }
        }
        
        playerLights.clear();
        lightRefCounts.clear();
    }

    private static void createLightBlock(Location location, int level) {
        Block block = location.getBlock();
        
        // Only air or a light block placed here is replaced. The entry and its reference are still
        // recorded when the block is left untouched.
        if (block.getType().isAir() || block.getType() == LIGHT_BLOCK_TYPE) {
            // Passing false skips physics updates for neighboring blocks. The level is applied in
            // a second step, after the type change.
            block.setType(LIGHT_BLOCK_TYPE, false);
            updateLightLevel(location, level);
        }
    }

    private static void updateLightLevel(Location location, int level) {
        Block block = location.getBlock();
        
        if (block.getType() == LIGHT_BLOCK_TYPE) {
            try {
                BlockData blockData = block.getBlockData();
                
                // Only block data implementing Levelled gets the new level. Any exception is
                // caught here, and the block keeps its current state.
                if (blockData instanceof Levelled lightData) {
                    lightData.setLevel(level);
                    block.setBlockData(lightData, false);
                }
            } catch (Exception ignored) {}
        }
    }

    private static void removeLightBlock(Location location) {
        Block block = location.getBlock();
        
        // Only LIGHT blocks are cleared, so a block that has since been replaced by something else
        // is left alone.
        if (block.getType() == LIGHT_BLOCK_TYPE) {
            block.setType(Material.AIR, false);
        }
    }
    
    /**
     * 增加光源引用计数
     */
    private static void incrementLightRef(Location location) {
        BlockKey key = BlockKey.from(location);
        // merge starts an absent key at 1 and otherwise adds 1, so a count of 2 becomes 3.
        lightRefCounts.merge(key, 1, Integer::sum);
    }

    /**
     * 减少引用计数，如果降至0，删除光源
     */
    private static void decrementLightRef(Location location) {
        BlockKey key = BlockKey.from(location);
        Integer count = lightRefCounts.get(key);
        
        if (count != null && count > 1) {
            // 如果引用计数大于1，减少引用计数
            lightRefCounts.put(key, count - 1);
        } else {
            // 如果引用计数为1或不存在，删除引用并移除光源
            lightRefCounts.remove(key);
            removeLightBlock(location);
        }
    }

    /**
     * 判断两个位置是否为同一方块
     */
    private static boolean isSameBlock(Location loc1, Location loc2) {
        // Example: (10.2, 64.9, -3.5) and (10.8, 64.1, -3.1) in the same world both floor to block
        // (10, 64, -4), so they match.
        return loc1.getWorld().equals(loc2.getWorld()) &&
               loc1.getBlockX() == loc2.getBlockX() &&
               loc1.getBlockY() == loc2.getBlockY() &&
               loc1.getBlockZ() == loc2.getBlockZ();
    }
}
