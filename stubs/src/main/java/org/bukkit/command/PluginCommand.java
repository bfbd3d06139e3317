// Stand-in for the Bukkit API; a real server brings the real one.
package org.bukkit.command;

/**
 * A command that a plugin declares in its plugin.yml, run by the executor the plugin sets.
 */
public final class PluginCommand extends Command {
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name) {
        super(name);
    }

    public CommandExecutor getExecutor() {
        return executor;
    }

    public void setExecutor(CommandExecutor executor) {
        // Keeps null; Bukkit substitutes the plugin.
        this.executor = executor;
    }

    public TabCompleter getTabCompleter() {
        return completer;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }
}
