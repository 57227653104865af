// Stand-in for the server API: only what DynamicLight and the stand-in server call; see README.md.
package org.bukkit.command;

public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
