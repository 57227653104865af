/*
 * Handles the dynamiclight command. With no argument or "toggle", a player flips their own light
 * setting through the player manager. With "reload", a sender holding dynamiclight.reload rereads
 * the configuration and restarts the light update task. Every reply is looked up by key through
 * the config manager's getMessage.
 */
package com.dradevik.dynamiclight.commands;

import com.dradevik.dynamiclight.DynamicLight;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /dynamiclight [toggle|reload]. Any other argument returns false, so the server shows the usage.
 */
public class DynamicLightCommand implements CommandExecutor {

    private final DynamicLight plugin;

    public DynamicLightCommand(DynamicLight plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // An empty argument array counts as toggle. The length test comes first, so args[0] is
        // never read from an empty array.
        if (args.length == 0 || args[0].equalsIgnoreCase("toggle")) {
            // The console and other non-players get the player-only message. Returning true keeps
            // the usage line from also being sent.
            if (!(sender instanceof Player player)) {
                sender.sendMessage(plugin.getConfigManager().getMessage("player-only"));
                return true;
            }
            // setLightEnabled saves the choice, and turning off removes the lights at once.
            boolean enabled = !plugin.getPlayerManager().hasLightEnabled(player);
            plugin.getPlayerManager().setLightEnabled(player, enabled);
            sender.sendMessage(plugin.getConfigManager().getMessage(enabled ? "enabled" : "disabled"));
            return true;
        }

        // args is non-empty here, because an empty array already took the toggle branch.
        if (args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission("dynamiclight.reload")) {
                sender.sendMessage(plugin.getConfigManager().getMessage("no-permission"));
                return true;
            }
            plugin.getConfigManager().reloadConfig();
            // Restarted so that a new update-interval takes effect.
            plugin.getLightUpdateTask().startTask();
            sender.sendMessage(plugin.getConfigManager().getMessage("reloaded"));
            return true;
        }

        return false;
    }
}
