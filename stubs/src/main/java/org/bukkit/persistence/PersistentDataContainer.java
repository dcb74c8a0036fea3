// Stand-in for the Bukkit server API.
package org.bukkit.persistence;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public class PersistentDataContainer {
    private final Map<NamespacedKey, Object> values;

    public PersistentDataContainer() { values = new LinkedHashMap<>(); }
    public PersistentDataContainer(PersistentDataContainer o) { values = new LinkedHashMap<>(o.values); }
    /**
     * A null value is stored, unlike Bukkit, which rejects it.
     */
    public <Z> void set(NamespacedKey key, PersistentDataType<Z> type, Z value) { values.put(key, type.type.cast(value)); }
    public <Z> Z get(NamespacedKey key, PersistentDataType<Z> type) { return type.type.cast(values.get(key)); }
    @Override public String toString() { return values.toString(); }
}
