// Stand-in for the server API: only what DynamicLight and the stand-in server call; see README.md.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public interface Entity {

    UUID getUniqueId();

    Location getLocation();

    World getWorld();

    boolean isValid();

    boolean isDead();
}
