// Stand-in for Bukkit's ConfigurationSection: maps by dotted paths; Locations kept as maps.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.bukkit.Location;

public class ConfigurationSection {
    public final Map<String, Object> values;

    public ConfigurationSection(Map<String, Object> values) { this.values = values; }

    private Object get(String path) {
        Object value = values;
        for (String key : path.split("\\.")) value = value instanceof Map<?, ?> section ? section.get(key) : null;
        return value;
    }

    public boolean contains(String path) { return get(path) != null; }

    public double getDouble(String path, double def) { return get(path) instanceof Number number ? number.doubleValue() : def; }

    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean bool ? bool : def; }

    public List<?> getList(String path) {
        return get(path) instanceof List<?> list ? list.stream().map(value -> value instanceof Map<?, ?> map
                && "org.bukkit.Location".equals(map.get("==")) ? Location.deserialize(map) : value).toList() : null;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> section ? new ConfigurationSection((Map<String, Object>) section) : null;
    }

    /**
     * The deep flag is ignored and only top-level keys come back, while Bukkit with deep true also
     * lists nested paths.
     */
    public Set<String> getKeys(boolean deep) { return values.keySet(); }

    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = values;
        for (int i = 0; i < keys.length - 1; i++) {
            section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
        }
        if (value instanceof List<?> list) value = list.stream().map(v -> v instanceof Location l ? l.serialize() : v).toList();
        if (value == null) section.remove(keys[keys.length - 1]);
        else section.put(keys[keys.length - 1], value);
    }
}
