// Stand-in for the server API: only what DynamicLight and the stand-in server call; see README.md.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {

    /**
     * A missing or broken file is reported on standard error and gives an empty configuration.
     */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            if (new Yaml().load(Files.readString(file.toPath())) instanceof Map<?, ?> data) {
                config.map.putAll(withStringKeys(data));
            }
        } catch (IOException | YAMLException e) {
            System.err.println("Cannot load " + file + ": " + e);
        }
        return config;
    }

    private static Map<String, Object> withStringKeys(Map<?, ?> data) {
        Map<String, Object> map = new LinkedHashMap<>();
        data.forEach((key, value) -> map.put(String.valueOf(key),
                value instanceof Map<?, ?> child ? withStringKeys(child) : value));
        return map;
    }

    @Override
    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return map.isEmpty() ? "" : new Yaml(options).dump(map);
    }
}
