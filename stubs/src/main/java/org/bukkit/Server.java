// Stand-in for the Paper server: one world, a folder, a plug-in loaded from plugin.yml.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    public static Server current;
    private final File folder;
    private final World world = new World("world");
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Command> commands = new HashMap<>();
    private JavaPlugin plugin;
    private final List<Task> tasks = new ArrayList<>();
    private long tick;

    private record Task(Runnable runnable, long start, long period) {
    }

    public Server(File folder) {
        this.folder = folder;
        current = this;
    }

    public World getWorld(String name) { return world.getName().equals(name) ? world : null; }

    public PluginManager getPluginManager() { return pluginManager; }

    public Command getCommand(String name) { return commands.get(name); }

    public JavaPlugin loadPlugin() throws Exception {
        Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        ((Map<String, Map<String, String>>) description.get("commands"))
                .forEach((name, command) -> commands.put(name, new Command(name, command.get("usage"))));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        String name = (String) description.get("name");
        plugin.init(this, name, new File(folder, "plugins/" + name));
        plugin.onEnable();
        return plugin;
    }

    public void dispatchCommand(CommandSender sender, String line) {
        String[] words = line.split(" ");
        // An unknown command name throws a NullPointerException here, where Bukkit's
        // dispatchCommand returns false.
        commands.get(words[0]).execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void schedule(Runnable runnable, long delay, long period) { tasks.add(new Task(runnable, tick + delay, period)); }

    /**
     * Time advances only through this call, while a real server ticks by itself about twenty times
     * a second.
     */
    public void tick(int count) {
        for (int i = 0; i < count; i++, tick++) {
            for (Task task : tasks) {
                if (tick >= task.start && (tick - task.start) % task.period == 0) task.runnable.run();
            }
        }
    }

    public void shutdown() {
        plugin.onDisable();
        tasks.clear();
    }
}
