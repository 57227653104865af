// Stand-in for the server API: only what DynamicLight and the stand-in server call; see README.md.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {

    void registerEvents(Listener listener, Plugin plugin);
}
