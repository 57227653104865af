// Stand-in for the server API: only what DynamicLight and the stand-in server call; see README.md.
package org.bukkit;

import java.util.List;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public interface World {

    UUID getUID();

    List<Player> getPlayers();

    boolean isChunkLoaded(int x, int z);

    Block getBlockAt(Location location);
}
