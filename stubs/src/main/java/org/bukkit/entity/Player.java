// Stand-in for the server API: only what DynamicLight and the stand-in server call; see README.md.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends LivingEntity, CommandSender {

    boolean isOnline();

    PlayerInventory getInventory();
}
