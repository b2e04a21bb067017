// Stand-in for Bukkit's Location: a world, a position and a facing (yaw 0 looks along +z).
package org.bukkit;

import java.util.Map;
import org.bukkit.util.Vector;

public class Location {
    private final World world;
    private double x, y, z;
    private float yaw, pitch;

    public Location(World world, double x, double y, double z) { this(world, x, y, z, 0, 0); }

    public Location(World world, double x, double y, double z, float yaw, float pitch) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public World getWorld() { return world; }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public float getYaw() { return yaw; }

    public void setY(double y) { this.y = y; }

    public int getBlockX() { return (int) Math.floor(x); }

    public int getBlockY() { return (int) Math.floor(y); }

    public int getBlockZ() { return (int) Math.floor(z); }

    public Vector toVector() { return new Vector(x, y, z); }

    public Location add(Vector vector) {
        x += vector.getX();
        y += vector.getY();
        z += vector.getZ();
        return this;
    }

    public Location setDirection(Vector vector) {
        // Yaw here falls in (-180, 180], so a step along +x gives -90. Bukkit's setDirection wraps
        // yaw into [0, 360) and would give 270.
        yaw = (float) Math.toDegrees(Math.atan2(-vector.getX(), vector.getZ()));
        pitch = (float) Math.toDegrees(Math.atan2(-vector.getY(), Math.hypot(vector.getX(), vector.getZ())));
        return this;
    }

    @Override
    public Location clone() { return new Location(world, x, y, z, yaw, pitch); }

    public Map<String, Object> serialize() {
        return Map.of("==", "org.bukkit.Location", "world", world.getName(), "x", x, "y", y, "z", z, "yaw", yaw, "pitch", pitch);
    }

    public static Location deserialize(Map<?, ?> map) {
        return new Location(Server.current.getWorld((String) map.get("world")), number(map, "x"), number(map, "y"),
                number(map, "z"), (float) number(map, "yaw"), (float) number(map, "pitch"));
    }

    private static double number(Map<?, ?> map, String key) { return ((Number) map.get(key)).doubleValue(); }
}
