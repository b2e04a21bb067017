/*
 * Moves FancyNpcs NPCs back and forth along waypoint routes that players set up, with one patrol
 * per NPC name kept in activePatrols. Routes and the global speed are loaded from the config on
 * enable, and written back after each change made by a command and again on disable. A repeating
 * task moves each patrolling NPC one step toward its current waypoint. Player interaction pauses
 * an NPC for ten seconds through pausedNpcs, which the task checks and clears. The /npcpatrol
 * command edits routes, the speed and the terrain flag, and offers tab completion.
 */
package org.fennotra.fancyNpcMovementsAddon;

import de.oliver.fancynpcs.api.FancyNpcsPlugin;
import de.oliver.fancynpcs.api.Npc;
import de.oliver.fancynpcs.api.events.NpcInteractEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class FancyNpcMovementsAddon extends JavaPlugin implements Listener, TabCompleter {

    /**
     * NPC name to the epoch millis until which the task skips that NPC; an expired entry is only
     * removed when the task next sees it.
     */
    private final Map<String, Long> pausedNpcs = new HashMap<>();
    /**
     * Keyed by the FancyNpcs NPC name; a patrol with fewer than two waypoints is kept but never
     * moved.
     */
    private final Map<String, PatrolData> activePatrols = new HashMap<>();
    /**
     * Last accepted interaction time per player; entries are overwritten but never removed.
     */
    private final Map<UUID, Long> playerClickCooldowns = new HashMap<>();

    /**
     * Distance moved per task run, which happens every 2 ticks, so 0.2 gives about 2 blocks per
     * second at 20 ticks per second.
     */
    private double walkSpeed = 0.2;

    @Override
    public void onEnable() {
        // Writes the bundled config only when none exists, so the load below still reads saved
        // routes.
        saveDefaultConfig();
        loadFromConfig();

        getServer().getPluginManager().registerEvents(this, this);

        getCommand("npcpatrol").setExecutor(this);
        getCommand("npcpatrol").setTabCompleter(this);

        // Started after loading, so its first run already sees the stored routes.
        startMovementTask();
        getLogger().info("FancyNpcMovementsAddon Enabled! Loaded " + activePatrols.size() + " NPC routes.");
    }

    @Override
    public void onDisable() {
        // Only waypoints and the terrain flag are persisted; currentIndex and direction are not,
        // so after a restart each route begins again at its first point going forward.
        saveToConfig();
        getLogger().info("FancyNpcMovementsAddon Disabled and saved data.");
    }

    private void loadFromConfig() {
        walkSpeed = getConfig().getDouble("settings.walkSpeed", 0.2);
        if (!getConfig().contains("patrols")) return;

        for (String npcName : getConfig().getConfigurationSection("patrols").getKeys(false)) {
            PatrolData data = new PatrolData();
            data.terrainFollowing = getConfig().getBoolean("patrols." + npcName + ".terrain", false);

            // Entries that are not Location objects are dropped without notice.
            List<?> rawList = getConfig().getList("patrols." + npcName + ".waypoints");
            // A patrol without waypoints is loaded too, keeping its terrain flag.
            if (rawList == null) rawList = List.of();

            for (Object obj : rawList) {
                if (obj instanceof Location location) {
                    data.waypoints.add(location);
                }
            }
            activePatrols.put(npcName, data);
        }
    }

    private void saveToConfig() {
        getConfig().set("settings.walkSpeed", walkSpeed);
        // Wiping the whole section first keeps patrols removed by clear from surviving in the
        // file.
        getConfig().set("patrols", null);

        for (Map.Entry<String, PatrolData> entry : activePatrols.entrySet()) {
            String path = "patrols." + entry.getKey();
            getConfig().set(path + ".waypoints", entry.getValue().waypoints);
            getConfig().set(path + ".terrain", entry.getValue().terrainFollowing);
        }
        saveConfig();
    }

    private void startMovementTask() {
        // Runs on the main server thread, starting at once and repeating every 2 ticks.
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Map.Entry<String, PatrolData> entry : activePatrols.entrySet()) {
                    String npcName = entry.getKey();
                    PatrolData data = entry.getValue();
                    Npc npc = FancyNpcsPlugin.get().getNpcManager().getNpc(npcName);

                    // NPCs deleted in FancyNpcs keep their patrol entry but are skipped here until
                    // they exist again.
                    if (npc == null || npc.getData() == null || npc.getData().getLocation() == null || data.waypoints.size() < 2) {
                        continue;
                    }

                    // An expired pause is removed here, so movement resumes on the first run after
                    // the deadline.
                    if (pausedNpcs.containsKey(npcName)) {
                        if (System.currentTimeMillis() < pausedNpcs.get(npcName)) continue;
                        else pausedNpcs.remove(npcName);
                    }

                    moveNpcSmoothly(npc, data);
                }
            }
        }.runTaskTimer(this, 0L, 2L);
    }

    private void moveNpcSmoothly(Npc npc, PatrolData data) {
        Location currentLoc = npc.getData().getLocation();
        Location targetLoc = data.waypoints.get(data.currentIndex);

        // An NPC in another world than its target stays frozen, and its index does not advance.
        if (currentLoc.getWorld() != targetLoc.getWorld()) return;

        Vector direction = targetLoc.toVector().subtract(currentLoc.toVector());
        // Horizontal only, so a waypoint set above or below still counts as reached; 0.3 squared
        // means within about 0.55 blocks.
        double distanceSquared = Math.pow(direction.getX(), 2) + Math.pow(direction.getZ(), 2); // Ignore Y axis for distance

        // Waypoint reached: step to the next one, reversing direction at either end of the route
        if (distanceSquared < 0.3) {
            // Ping-pong walk: with 3 waypoints the index runs 0, 1, 2, 1, 0, 1 and so on, and
            // direction flips when index 2 or 0 is hit. The NPC does not move on the tick it
            // reaches a point.
            data.currentIndex += data.direction;
            if (data.currentIndex >= data.waypoints.size() - 1) {
                data.currentIndex = data.waypoints.size() - 1;
                data.direction = -1;
            } else if (data.currentIndex <= 0) {
                data.currentIndex = 0;
                data.direction = 1;
            }
            return;
        }

        // Apply 3D movement vector
        direction.normalize().multiply(walkSpeed);
        Location newLoc = currentLoc.add(direction);
        // Sets yaw and pitch to face along the step, pitch included.
        newLoc.setDirection(direction);

        // If terrain following is ON, scan downwards to find solid ground and stick to it!
        if (data.terrainFollowing) {
            World world = newLoc.getWorld();
            int x = newLoc.getBlockX();
            int z = newLoc.getBlockZ();
            int baseY = newLoc.getBlockY();

            // Scans from the top of the solid blocks at the NPC's feet (at most two above) down to
            // three below and takes the first solid block found, so a ceiling is never climbed.
            // With no solid block in range, the Y from the straight-line move is kept.
            int top = 0;
            while (top < 2 && world.getBlockAt(x, baseY + top, z).getType().isSolid()) top++;
            for (int offset = top; offset >= -3; offset--) {
                Block block = world.getBlockAt(x, baseY + offset, z);
                if (block.getType().isSolid()) {
                    // The bounding box top puts the NPC on the real surface height, such as half a
                    // block up on a bottom slab.
                    newLoc.setY(block.getBoundingBox().getMaxY());
                    break;
                }
            }
        }

        npc.getData().setLocation(newLoc);
        // Pushes the new position to every viewer; without it the stored location would change
        // while clients still showed the old one.
        npc.updateForAll();
    }

    /**
     * LOWEST runs before other handlers, so a cancel here is seen by them.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onNpcInteract(NpcInteractEvent event) {
        Player player = event.getPlayer();
        long now = System.currentTimeMillis();

        if (playerClickCooldowns.containsKey(player.getUniqueId())) {
            // Repeat interactions from one player within 50 ms are cancelled when possible and
            // ignored, and they do not refresh the stored time.
            if (now - playerClickCooldowns.get(player.getUniqueId()) < 50) {
                if (event instanceof Cancellable cancellable) {
                    cancellable.setCancelled(true);
                }
                return;
            }
        }
        playerClickCooldowns.put(player.getUniqueId(), now);

        Npc npc = event.getNpc();
        String npcName = npc.getData().getName();

        if (activePatrols.containsKey(npcName)) {
            // Each accepted interaction resets the pause to ten seconds from now; NPCs without a
            // patrol are never paused.
            pausedNpcs.put(npcName, now + 10000L); // Pause for 10 seconds
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (command.getName().equalsIgnoreCase("npcpatrol")) {
            // Returning false makes Bukkit show the command's usage text to non-ops.
            if (!sender.isOp()) return false;
            // A lone speed argument passes this check so it can get its own usage message below.
            if (args.length == 0 || (args.length < 2 && !args[0].equalsIgnoreCase("speed"))) {
                sender.sendMessage("§cUsage: /npcpatrol <addpoint|clear|speed|terrain> <npc_name/value>");
                return true;
            }

            String action = args[0].toLowerCase();

            if (action.equals("speed")) {
                if (args.length < 2) {
                    sender.sendMessage("§cUsage: /npcpatrol speed <number>");
                    return true;
                }
                try {
                    this.walkSpeed = Double.parseDouble(args[1]);
                    saveToConfig();
                    sender.sendMessage("§aNPC global walk speed set to: " + this.walkSpeed);
                } catch (NumberFormatException e) {
                    sender.sendMessage("§cPlease provide a valid number (e.g., 0.2)");
                }
                return true;
            }

            String npcName = args[1];
            if (FancyNpcsPlugin.get().getNpcManager().getNpc(npcName) == null) {
                sender.sendMessage("§cAn NPC named '" + npcName + "' does not exist!");
                return true;
            }

            // Creates the entry before the action is known, so the branches below can call get
            // without a null check; the entry also remains for an unknown action.
            activePatrols.putIfAbsent(npcName, new PatrolData());

            if (action.equals("addpoint")) {
                if (!(sender instanceof Player player)) {
                    sender.sendMessage("§cOnly players can add points, as it uses your location.");
                    return true;
                }
                // Stores the player's full location, including Y, yaw and pitch.
                activePatrols.get(npcName).waypoints.add(player.getLocation());
                int pointCount = activePatrols.get(npcName).waypoints.size();
                saveToConfig();
                player.sendMessage("§aAdded waypoint #" + pointCount + " for NPC '" + npcName + "'.");
                return true;
            }

            else if (action.equals("clear")) {
                // Removes route, terrain flag and index together; an active pause entry is left to
                // expire.
                activePatrols.remove(npcName);
                saveToConfig();
                sender.sendMessage("§eCleared all waypoints for '" + npcName + "'. It will stop moving immediately.");
                return true;
            }

            else if (action.equals("terrain")) {
                if (args.length < 3) {
                    sender.sendMessage("§cUsage: /npcpatrol terrain " + npcName + " <true/false>");
                    return true;
                }
                // Any text other than "true", in any case, yields false.
                boolean enable = Boolean.parseBoolean(args[2]);
                activePatrols.get(npcName).terrainFollowing = enable;
                saveToConfig();
                sender.sendMessage("§aTerrain snapping for '" + npcName + "' set to: " + enable);
                return true;
            }

            else {
                sender.sendMessage("§cUnknown argument. Use addpoint, clear, speed, or terrain.");
                return true;
            }
        }
        return false;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        // Non-ops and other commands get no suggestions.
        if (!command.getName().equalsIgnoreCase("npcpatrol") || !sender.isOp()) return completions;

        if (args.length == 1) {
            String partial = args[0].toLowerCase();
            for (String s : Arrays.asList("addpoint", "clear", "speed", "terrain")) {
                if (s.startsWith(partial)) completions.add(s);
            }
        }
        else if (args.length == 2) {
            String action = args[0].toLowerCase();
            String partial = args[1].toLowerCase();

            // Show suggestions for speed
            if (action.equals("speed")) {
                // These values are offered whatever has been typed so far.
                completions.addAll(Arrays.asList("0.1", "0.2", "0.3", "0.4"));
            }
            // Suggest NPC names for other actions
            else if (Arrays.asList("addpoint", "clear", "terrain").contains(action)) {
                for (Npc npc : FancyNpcsPlugin.get().getNpcManager().getAllNpcs()) {
                    String name = npc.getData().getName();
                    // Matching ignores case, but names are suggested in their original case.
                    if (name.toLowerCase().startsWith(partial)) completions.add(name);
                }
            }
        }
        else if (args.length == 3 && args[0].equalsIgnoreCase("terrain")) {
            String partial = args[2].toLowerCase();
            for (String s : Arrays.asList("true", "false")) {
                if (s.startsWith(partial)) completions.add(s);
            }
        }

        return completions;
    }

    // Internal class to store an NPC's patrol state
    private static class PatrolData {
        /**
         * Points in the order added; currentIndex selects the target and direction is +1 or -1
         * along this list.
         */
        List<Location> waypoints = new ArrayList<>();
        int currentIndex = 0;
        int direction = 1;
        boolean terrainFollowing = false;
    }
}
