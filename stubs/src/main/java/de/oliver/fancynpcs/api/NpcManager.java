// Stand-in for FancyNpcs' NpcManager: the NPCs by name.
package de.oliver.fancynpcs.api;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class NpcManager {
    private final Map<String, Npc> npcs = new LinkedHashMap<>();

    public void registerNpc(Npc npc) { npcs.put(npc.getData().getName(), npc); }

    public Npc getNpc(String name) { return npcs.get(name); }

    public Collection<Npc> getAllNpcs() { return npcs.values(); }
}
