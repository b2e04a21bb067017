// Stand-in for the FancyNpcs plug-in: it holds the server's NPCs.
package de.oliver.fancynpcs.api;

public class FancyNpcsPlugin {
    private static final FancyNpcsPlugin INSTANCE = new FancyNpcsPlugin();
    private final NpcManager npcManager = new NpcManager();

    public static FancyNpcsPlugin get() { return INSTANCE; }

    public NpcManager getNpcManager() { return npcManager; }
}
