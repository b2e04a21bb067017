// Stand-in for Bukkit's Command and PluginCommand: false from its executor shows the usage.
package org.bukkit.command;

import java.util.List;

public class Command {
    private final String name;
    private final String usage;
    private CommandExecutor executor;
    private TabCompleter completer;

    public Command(String name, String usage) {
        this.name = name;
        this.usage = usage;
    }

    public String getName() { return name; }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }

    public void execute(CommandSender sender, String label, String[] args) {
        // Skips Bukkit's permission check and its <command> substitution in the usage text.
        if (!executor.onCommand(sender, this, label, args)) sender.sendMessage(usage);
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return completer.onTabComplete(sender, this, alias, args);
    }
}
