// Stand-in for the server API: only what DynamicLight and the stand-in server call; see README.md.
package org.bukkit.event;

public enum EventPriority {
    NORMAL,
    MONITOR
}
