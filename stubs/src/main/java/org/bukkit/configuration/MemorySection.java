// Stand-in for the server API: only what DynamicLight and the stand-in server call; see README.md.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Values in nested maps, reached by dotted paths such as "settings.update-interval".
 */
public class MemorySection implements ConfigurationSection {

    protected final Map<String, Object> map;

    protected MemorySection(Map<String, Object> map) {
        this.map = map;
    }

    @SuppressWarnings("unchecked")
    private static MemorySection section(Object value) {
        return value instanceof Map ? new MemorySection((Map<String, Object>) value) : null;
    }

    public Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            return map.get(path);
        }
        MemorySection child = section(map.get(path.substring(0, dot)));
        return child == null ? null : child.get(path.substring(dot + 1));
    }

    /**
     * A null value is stored under the key here, whereas Bukkit removes the key.
     */
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            map.put(path, value);
            return;
        }
        MemorySection child = section(map.get(path.substring(0, dot)));
        if (child == null) {
            child = new MemorySection(new LinkedHashMap<>());
            map.put(path.substring(0, dot), child.map);
        }
        child.set(path.substring(dot + 1), value);
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        map.forEach((key, value) -> {
            keys.add(key);
            if (deep && section(value) != null) {
                section(value).getKeys(true).forEach(sub -> keys.add(key + "." + sub));
            }
        });
        return keys;
    }

    /**
     * Falls back to 0 directly, while Bukkit first tries the configuration's defaults.
     */
    public int getInt(String path) {
        return getInt(path, 0);
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number number ? number.intValue() : def;
    }

    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value != null ? value.toString() : def;
    }

    public boolean isConfigurationSection(String path) {
        return section(get(path)) != null;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return section(get(path));
    }
}
