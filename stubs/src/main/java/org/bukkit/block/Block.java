// Stand-in for Bukkit's Block: its type and the top of the box it fills.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.util.BoundingBox;

public class Block {
    private final int y;
    private Material type = Material.AIR;

    public Block(int y) { this.y = y; }

    public Material getType() { return type; }

    public void setType(Material type) { this.type = type; }

    public BoundingBox getBoundingBox() { return new BoundingBox(y + type.height); }
}
