// Stand-in for the server API: only what DynamicLight and the stand-in server call; see README.md.
package org.bukkit.command;

public class PluginCommand extends Command {

    private final String usage;
    private CommandExecutor executor;

    public PluginCommand(String usage) {
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /**
     * When the executor returns false, the usage from plugin.yml is sent to the sender.
     */
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        boolean success = executor.onCommand(sender, this, commandLabel, args);
        if (!success && usage != null) {
            sender.sendMessage(usage.replace("<command>", commandLabel));
        }
        return success;
    }
}
