/*
 * Runs the plug-in through the stub server and checks its effects. Each test gets a fresh server
 * in its own temp folder, a Guard NPC at the origin and an op player. It then sends /npcpatrol
 * commands, advances ticks and checks Guard's location, the chat replies, the saved config.yml and
 * the last log line. A restart is shutdown followed by start(), which reuses the folder. In these
 * assertions one tick(2) moves Guard one walkSpeed step, for example 0.2 blocks at the default
 * speed.
 */
package org.fennotra.fancyNpcMovementsAddon;

import static org.junit.jupiter.api.Assertions.*;

import de.oliver.fancynpcs.api.FancyNpcsPlugin;
import de.oliver.fancynpcs.api.Npc;
import de.oliver.fancynpcs.api.NpcData;
import de.oliver.fancynpcs.api.events.NpcInteractEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.logging.Logger;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FancyNpcMovementsAddonTest {
    /**
     * The name matches the plug-in's, so JavaPlugin.getLogger returns this same logger. The static
     * field keeps it strongly referenced, since java.util.logging holds named loggers only weakly
     * and the filter would otherwise be lost.
     */
    static final Logger LOG = Logger.getLogger("FancyNpcMovementsAddon");
    static final String USAGE = "§cUsage: /npcpatrol <addpoint|clear|speed|terrain> <npc_name/value>";
    /**
     * Holds the text of the latest logged record; the filter stores it and still passes every
     * record whose message is non-null.
     */
    static String lastLog;

    static { LOG.setFilter(record -> (lastLog = record.getMessage()) != null); }

    @TempDir
    File dir;
    File config;
    Server server;
    World world;
    Npc guard;
    Player op;

    @BeforeEach
    void start() throws Exception {
        server = new Server(dir);
        world = server.getWorld("world");
        guard = new Npc(new NpcData("Guard", at(0)));
        // The NPC registry is a static singleton that outlives each Server. A second start()
        // therefore replaces the earlier Guard under the same name instead of adding another.
        FancyNpcsPlugin.get().getNpcManager().registerNpc(guard);
        op = new Player("Op", true, at(0));
        server.loadPlugin();
        config = new File(dir, "plugins/FancyNpcMovementsAddon/config.yml");
    }

    Location at(double x) { return new Location(world, x, 65, 0); }

    Location guardAt() { return guard.getData().getLocation(); }

    /**
     * Returns the last chat line the sender got, and fails with an index error if nothing was
     * sent. An empty line becomes "npcpatrol ", and split drops the trailing empty word, so no
     * arguments are passed.
     */
    String run(CommandSender sender, String line) {
        server.dispatchCommand(sender, "npcpatrol " + line);
        return sender.messages.get(sender.messages.size() - 1);
    }

    /**
     * Each x becomes the next waypoint, because addpoint records where the op stands.
     */
    void route(double... xs) {
        for (double x : xs) {
            op.teleport(at(x));
            run(op, "addpoint Guard");
        }
    }

    List<String> complete(CommandSender sender, String... args) {
        return server.getCommand("npcpatrol").tabComplete(sender, "npcpatrol", args);
    }

    @Test
    void enableCopiesTheDefaultConfig() throws Exception {
        assertTrue(Files.readString(config.toPath()).contains("walkSpeed: 0.2"));
        assertEquals("FancyNpcMovementsAddon Enabled! Loaded 0 NPC routes.", lastLog);
    }

    @Test
    void disableSavesWhatTheNextEnableReads() throws Exception {
        route(2, 4);
        run(op, "speed 0.5");
        // With the file deleted, the restart can only read what onDisable wrote.
        config.delete();
        server.shutdown();
        start();
        assertEquals("FancyNpcMovementsAddon Enabled! Loaded 1 NPC routes.", lastLog);
        server.tick(2);
        assertEquals(0.5, guardAt().getX());
    }

    @Test
    void addpointSavesWhereThePlayerStands() throws Exception {
        op.teleport(at(3));
        assertEquals("§aAdded waypoint #1 for NPC 'Guard'.", run(op, "addpoint Guard"));
        assertTrue(Files.readString(config.toPath()).contains("x: 3.0"));
        assertEquals("§cOnly players can add points, as it uses your location.", run(new CommandSender("Console", true), "addpoint Guard"));
        assertEquals("§cAn NPC named 'Nobody' does not exist!", run(op, "addpoint Nobody"));
    }

    @Test
    void clearStopsTheNpcAndLeavesNoTrace() throws Exception {
        route(2, 4);
        server.tick(2);
        assertTrue(run(op, "clear Guard").startsWith("§eCleared all waypoints for 'Guard'."));
        server.tick(10);
        // 0.2 is the one step taken in the first tick(2); the ten ticks after clear add nothing.
        assertEquals(0.2, guardAt().getX());
        assertFalse(Files.readString(config.toPath()).contains("Guard"));
    }

    @Test
    void speedSetsTheWalkSpeed() {
        assertEquals("§aNPC global walk speed set to: 0.5", run(op, "speed 0.5"));
        assertEquals("§cPlease provide a valid number (e.g., 0.2)", run(op, "speed fast"));
        assertEquals("§cUsage: /npcpatrol speed <number>", run(op, "speed"));
    }

    @Test
    void terrainSnapsTheNpcDownAStepUnderACeiling() {
        assertEquals("§cUsage: /npcpatrol terrain Guard <true/false>", run(op, "terrain Guard"));
        world.getBlockAt(0, 63, 0).setType(Material.STONE);
        world.getBlockAt(0, 67, 0).setType(Material.STONE);
        route(2, 4);
        assertEquals("§aTerrain snapping for 'Guard' set to: true", run(op, "terrain Guard true"));
        server.tick(2);
        // The stone at y 63 tops out at 63 + 1 = 64, so Guard drops from 65 onto it.
        assertEquals(64, guardAt().getY());
    }

    @Test
    void commandIsGuarded() {
        assertEquals(USAGE, run(op, ""));
        assertEquals(USAGE, run(op, "clear"));
        assertEquals("§cUnknown argument. Use addpoint, clear, speed, or terrain.", run(op, "jump Guard"));
        assertEquals("/npcpatrol <addpoint|clear|speed|terrain> <npc|value>", run(new Player("Guest", false, at(0)), "clear Guard"));
    }

    @Test
    void tabCompletesForOpsOnly() {
        assertEquals(List.of("speed"), complete(op, "s"));
        assertEquals(List.of("0.1", "0.2", "0.3", "0.4"), complete(op, "speed", ""));
        assertEquals(List.of("Guard"), complete(op, "clear", "gu"));
        assertEquals(List.of("true"), complete(op, "terrain", "Guard", "t"));
        assertEquals(List.of(), complete(new Player("Guest", false, at(0)), "s"));
    }

    @Test
    void patrolTurnsAtBothEndsFacingItsWay() {
        route(0, 1, 2);
        String path = "";
        for (int i = 0; i < 20; i++) {
            server.tick(2);
            path += String.format("%.1f ", guardAt().getX());
        }
        // The waypoints are at 0, 1 and 2. x climbs to 1.6, holds, falls back to 0.4, holds, then
        // rises again. A repeated value is a tick pair with no move.
        assertEquals("0.0 0.2 0.4 0.6 0.6 0.8 1.0 1.2 1.4 1.6 1.6 1.4 1.4 1.2 1.0 0.8 0.6 0.4 0.4 0.6 ", path);
        // In the Location stub, yaw 0 looks along +z, so -90 means facing +x; Guard's last step
        // was from 0.4 to 0.6.
        assertEquals(-90, guardAt().getYaw());
    }

    @Test
    void patrolNeedsTwoWaypointsInTheNpcsWorld() {
        route(2);
        server.tick(10);
        assertEquals(0, guardAt().getX());
        route(4);
        // The waypoints stay in "world", so after this move they no longer share the NPC's world.
        guard.getData().setLocation(new Location(new World("nether"), 0, 65, 0));
        server.tick(10);
        assertEquals(0, guardAt().getX());
    }

    @Test
    void clickPausesForTenSecondsAndADoubleClickIsCancelled() throws Exception {
        route(2, 4);
        NpcInteractEvent first = new NpcInteractEvent(guard, op), second = new NpcInteractEvent(guard, op);
        server.getPluginManager().callEvent(first);
        server.getPluginManager().callEvent(second);
        assertFalse(first.isCancelled());
        assertTrue(second.isCancelled());
        // These are real waits: at 9.5 s Guard is still paused, and at 10.1 s it has taken one 0.2
        // step.
        Thread.sleep(9_500);
        server.tick(2);
        assertEquals(0, guardAt().getX());
        Thread.sleep(600);
        server.tick(2);
        assertEquals(0.2, guardAt().getX());
    }

    @Test
    void routeWithoutWaypointsKeepsItsTerrainFlagOverARestart() throws Exception {
        run(op, "terrain Guard true");
        server.shutdown();
        start();
        assertEquals("FancyNpcMovementsAddon Enabled! Loaded 1 NPC routes.", lastLog);
        world.getBlockAt(0, 65, 0).setType(Material.STONE_SLAB);
        route(2, 4);
        server.tick(2);
        // The slab at y 65 tops out at 65 + 0.5 = 65.5; the terrain flag was saved before any
        // waypoint existed.
        assertEquals(65.5, guardAt().getY());
        server.shutdown();
        assertTrue(Files.readString(config.toPath()).contains("terrain: true"));
    }
}
