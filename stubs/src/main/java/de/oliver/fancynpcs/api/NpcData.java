// Stand-in for FancyNpcs' NpcData: an NPC's name and location.
package de.oliver.fancynpcs.api;

import org.bukkit.Location;

public class NpcData {
    private final String name;
    private Location location;

    public NpcData(String name, Location location) {
        this.name = name;
        this.location = location;
    }

    public String getName() { return name; }

    public Location getLocation() { return location; }

    public void setLocation(Location location) { this.location = location; }
}
