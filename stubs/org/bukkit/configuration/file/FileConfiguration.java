// Stand-in for the Bukkit server API: the values of a YAML file (SnakeYAML), read and written by
// dotted paths into nested sections. A Location is kept as a map of its world's name and
// coordinates and read back through the server's world.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Keeps the values as nested maps with text keys. The defaults are read only by copyDefaults, so a
 * value the file lacks is seen only after copying; Bukkit's getters and contains fall back to the
 * defaults instead.
 */
public class FileConfiguration {

    private Map<String, Object> root = new LinkedHashMap<>();
    private FileConfiguration defaults;

    public Object get(String path) {
        Object node = root;
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map<?, ?> section)) return null;
            node = section.get(key);
        }
        return node;
    }

    /** Sets the value, creating the sections on the way; null removes it. */
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = root;
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(section.get(keys[i]) instanceof Map)) section.put(keys[i], new LinkedHashMap<String, Object>());
            section = (Map<String, Object>) section.get(keys[i]);
        }
        String key = keys[keys.length - 1];
        if (value == null) {
            section.remove(key);
        } else if (value instanceof Location location) {
            // Stored as a plain map without the type key that Bukkit's serialisation adds, so only
            // getLocation here reads it back.
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("world", location.getWorld().getName());
            map.put("x", location.getX());
            map.put("y", location.getY());
            map.put("z", location.getZ());
            map.put("yaw", (double) location.getYaw());
            map.put("pitch", (double) location.getPitch());
            section.put(key, map);
        } else {
            section.put(key, value);
        }
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public String getString(String path, String def) {
        Object value = get(path);
        // A section gives def here, where Bukkit returns the section as text.
        return value == null || value instanceof Map ? def : String.valueOf(value);
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number number ? number.intValue() : def;
    }

    public double getDouble(String path, double def) {
        return get(path) instanceof Number number ? number.doubleValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> values) values.forEach(value -> list.add(String.valueOf(value)));
        return list;
    }

    public Location getLocation(String path) {
        if (!(get(path) instanceof Map<?, ?> map) || !(map.get("world") instanceof String world)) return null;
        return new Location(Bukkit.getWorld(world), number(map, "x"), number(map, "y"), number(map, "z"),
                (float) number(map, "yaw"), (float) number(map, "pitch"));
    }

    private static double number(Map<?, ?> map, String key) {
        return map.get(key) instanceof Number number ? number.doubleValue() : 0;
    }

    public void setDefaults(FileConfiguration defaults) {
        this.defaults = defaults;
    }

    public Options options() {
        return new Options();
    }

    public class Options {

        /** With true, each default value that the file lacks is added to it. */
        public Options copyDefaults(boolean value) {
            if (value && defaults != null) copy(defaults.root, root);
            return this;
        }
    }

    @SuppressWarnings("unchecked")
    private static void copy(Map<String, Object> from, Map<String, Object> into) {
        from.forEach((key, value) -> {
            Object present = into.putIfAbsent(key, value);
            if (present instanceof Map && value instanceof Map) {
                copy((Map<String, Object>) value, (Map<String, Object>) present);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void load(Reader reader) {
        Object loaded = section(new Yaml().load(reader));
        root = loaded instanceof Map ? (Map<String, Object>) loaded : new LinkedHashMap<>();
    }

    /** Keys of every section become text, as paths are text. */
    private static Object section(Object node) {
        if (!(node instanceof Map<?, ?> map)) return node;
        Map<String, Object> section = new LinkedHashMap<>();
        map.forEach((key, value) -> section.put(String.valueOf(key), section(value)));
        return section;
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = new FileWriter(file, StandardCharsets.UTF_8)) {
            new Yaml(options).dump(root, writer);
        }
    }
}
