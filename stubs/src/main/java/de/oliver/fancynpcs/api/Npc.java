// Stand-in for FancyNpcs' Npc; there are no clients, so updateForAll sends nothing.
package de.oliver.fancynpcs.api;

public record Npc(NpcData getData) {
    public void updateForAll() {
    }
}
