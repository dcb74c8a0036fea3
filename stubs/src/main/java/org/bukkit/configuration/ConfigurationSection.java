// Stand-in for the Bukkit server API. Values read by dotted paths; a missing path gives null, false or 0.
package org.bukkit.configuration;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
    protected final Map<String, Object> map;

    public ConfigurationSection(Map<String, Object> map) { this.map = map; }

    public Object get(String path) {
        Object value = map;
        for (String key : path.split("\\.")) value = value instanceof Map<?, ?> m ? m.get(key) : null;
        return value;
    }

    public boolean isSet(String path) { return get(path) != null; }
    public String getString(String path) { Object v = get(path); return v == null ? null : v.toString(); }
    public boolean getBoolean(String path) { return getBoolean(path, false); }
    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean b ? b : def; }
    public double getDouble(String path) { return get(path) instanceof Number n ? n.doubleValue() : 0; }
    public int getInt(String path) { return get(path) instanceof Number n ? n.intValue() : 0; }
    public List<?> getList(String path) { return get(path) instanceof List<?> l ? l : null; }
    public List<String> getStringList(String path) { return get(path) instanceof List<?> l ? l.stream().map(String::valueOf).toList() : List.of(); }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) { return get(path) instanceof Map<?, ?> m ? new ConfigurationSection((Map<String, Object>) m) : null; }

    /**
     * The deep flag is ignored here, so only top-level keys come back, unlike Bukkit, where true
     * also lists nested keys as dotted paths.
     */
    public Set<String> getKeys(boolean deep) { return map.keySet(); }
}
