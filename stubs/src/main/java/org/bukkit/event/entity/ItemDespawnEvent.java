// Stand-in for the server API: only what DynamicLight and the stand-in server call; see README.md.
package org.bukkit.event.entity;

import org.bukkit.entity.Item;
import org.bukkit.event.Event;

public class ItemDespawnEvent extends Event {

    private final Item item;

    public ItemDespawnEvent(Item despawnee) {
        item = despawnee;
    }

    public Item getEntity() {
        return item;
    }
}
