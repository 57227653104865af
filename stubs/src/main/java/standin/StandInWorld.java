// Stand-in for a server's world: blocks are AIR unless set, and every chunk counts as loaded.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Levelled;
import org.bukkit.entity.Player;

public class StandInWorld implements World {

    private final StandInServer server;
    private final String name;
    private final UUID id = UUID.randomUUID();
    private final Map<List<Integer>, Material> types = new HashMap<>();
    private final Map<List<Integer>, Integer> levels = new HashMap<>();

    StandInWorld(StandInServer server, String name) {
        this.server = server;
        this.name = name;
    }

    /**
     * Adds each LIGHT block as "WORLD X Y Z level L".
     */
    void addLights(Set<String> lights) {
        types.forEach((key, type) -> {
            if (type == Material.LIGHT) {
                lights.add(name + " " + key.get(0) + " " + key.get(1) + " " + key.get(2) + " level " + levels.get(key));
            }
        });
    }

    @Override
    public UUID getUID() {
        return id;
    }

    @Override
    public List<Player> getPlayers() {
        List<Player> players = new ArrayList<>();
        for (StandInPlayer player : server.getOnlinePlayers()) {
            if (player.getWorld() == this) {
                players.add(player);
            }
        }
        return players;
    }

    @Override
    public boolean isChunkLoaded(int x, int z) {
        return true;
    }

    @Override
    public Block getBlockAt(Location location) {
        return new StandInBlock(List.of(location.getBlockX(), location.getBlockY(), location.getBlockZ()));
    }

    private class StandInBlock implements Block {

        private final List<Integer> key;

        StandInBlock(List<Integer> key) {
            this.key = key;
        }

        @Override
        public Material getType() {
            return types.getOrDefault(key, Material.AIR);
        }

        /**
         * A placed LIGHT block starts at level 15.
         */
        @Override
        public void setType(Material type, boolean applyPhysics) {
            types.put(key, type);
            levels.put(key, 15);
        }

        @Override
        public BlockData getBlockData() {
            // Blocks other than LIGHT give data with no state here, rather than their own block
            // data.
            return getType() == Material.LIGHT ? new LightData(levels.get(key)) : new BlockData() { };
        }

        @Override
        public void setBlockData(BlockData data, boolean applyPhysics) {
            // The block's type is never taken from the data, and anything but a level on a LIGHT
            // block is dropped; Bukkit's setBlockData replaces the block with the data's material
            // and state.
            if (data instanceof Levelled levelled && getType() == Material.LIGHT) {
                levels.put(key, levelled.getLevel());
            }
        }
    }

    private static class LightData implements Levelled {

        private int level;

        LightData(int level) {
            this.level = level;
        }

        @Override
        public int getLevel() {
            return level;
        }

        @Override
        public void setLevel(int level) {
            this.level = level;
        }
    }
}
