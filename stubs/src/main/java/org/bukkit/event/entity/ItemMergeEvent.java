// Stand-in for the server API: only what DynamicLight and the stand-in server call; see README.md.
package org.bukkit.event.entity;

import org.bukkit.entity.Item;
import org.bukkit.event.Event;

/**
 * The entity merges into the target and is removed.
 */
public class ItemMergeEvent extends Event {

    private final Item item;
    private final Item target;

    public ItemMergeEvent(Item item, Item target) {
        this.item = item;
        this.target = target;
    }

    public Item getEntity() {
        return item;
    }

    public Item getTarget() {
        return target;
    }
}
