// Stand-in for FancyNpcs' NpcInteractEvent: a player's click on an NPC.
package de.oliver.fancynpcs.api.events;

import de.oliver.fancynpcs.api.Npc;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/**
 * Unlike the FancyNpcs event, this one does not extend Bukkit's Event.
 */
public class NpcInteractEvent implements Cancellable {
    private final Npc npc;
    private final Player player;
    private boolean cancelled;

    public NpcInteractEvent(Npc npc, Player player) {
        this.npc = npc;
        this.player = player;
    }

    public Npc getNpc() { return npc; }

    public Player getPlayer() { return player; }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
