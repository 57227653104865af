// Stand-in for a server's entity: an id and a location.
package standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;

/**
 * Holds an entity's id and location; getLocation hands out copies.
 */
abstract class StandInEntity implements Entity {

    private final UUID id;
    Location location;

    StandInEntity(UUID id, Location location) {
        this.id = id;
        this.location = location;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }
}
