// Stand-in for Bukkit's Material: a block type with the height of its top.
package org.bukkit;

public enum Material {
    AIR(0), STONE(1), STONE_SLAB(0.5);

    public final double height;

    Material(double height) { this.height = height; }

    public boolean isSolid() { return height > 0; }
}
