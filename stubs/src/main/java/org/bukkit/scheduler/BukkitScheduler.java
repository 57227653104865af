// Stand-in for the server API: only what DynamicLight and the stand-in server call; see README.md.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {

    /**
     * Runs the task delay ticks from now, then every period ticks until it is cancelled.
     */
    BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period);
}
