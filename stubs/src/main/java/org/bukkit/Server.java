// Stand-in for the server API: only what DynamicLight and the stand-in server call; see README.md.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    Collection<? extends Player> getOnlinePlayers();

    /**
     * Online players only, else null.
     */
    Player getPlayer(UUID id);
}
