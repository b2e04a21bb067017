/*
 * Runs the addon once on the stub server: it prints where Guard stands after each of four
 * simulated seconds, then sends Guard one click. Guard joins the NPC registry before the plug-in
 * loads. The op's two addpoint commands, sent from x=4,z=0 and then x=4,z=4, give Guard its route.
 */
package org.fennotra.fancyNpcMovementsAddon;

import de.oliver.fancynpcs.api.FancyNpcsPlugin;
import de.oliver.fancynpcs.api.Npc;
import de.oliver.fancynpcs.api.NpcData;
import de.oliver.fancynpcs.api.events.NpcInteractEvent;
import java.io.File;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;

// The server's part: loads the plug-in, an op gives Guard two waypoints, Guard walks and is clicked.
public class Example {
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("target/example-server"));
        World world = server.getWorld("world");
        Npc guard = new Npc(new NpcData("Guard", new Location(world, 0, 65, 0)));
        FancyNpcsPlugin.get().getNpcManager().registerNpc(guard);
        server.loadPlugin();
        Player op = new Player("Op", true, new Location(world, 4, 65, 0));
        server.dispatchCommand(op, "npcpatrol addpoint Guard");
        // addpoint takes the sender's own location, so the op must move before the second call to
        // get a different waypoint.
        op.teleport(new Location(world, 4, 65, 4));
        server.dispatchCommand(op, "npcpatrol addpoint Guard");
        for (int second = 1; second <= 4; second++) {
            // Twenty ticks make one game second.
            server.tick(20);
            Location at = guard.getData().getLocation();
            System.out.printf("Guard at x=%.1f z=%.1f%n", at.getX(), at.getZ());
        }
        server.getPluginManager().callEvent(new NpcInteractEvent(guard, op));
        System.out.println("Op clicked Guard");
        server.shutdown();
    }
}
