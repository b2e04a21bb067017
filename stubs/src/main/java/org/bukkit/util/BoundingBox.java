// Stand-in for Bukkit's BoundingBox: the top of a block's box.
package org.bukkit.util;

public record BoundingBox(double getMaxY) {
}
