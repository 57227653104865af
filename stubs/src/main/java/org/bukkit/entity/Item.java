// Stand-in for the server API: only what DynamicLight and the stand-in server call; see README.md.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface Item extends Entity {

    ItemStack getItemStack();
}
