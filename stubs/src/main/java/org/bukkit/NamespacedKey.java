// Stand-in for the Bukkit server API.
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.Plugin;

public final class NamespacedKey {
    private final String namespace, key;

    /**
     * The key is kept as given; Bukkit lowercases and validates it.
     */
    public NamespacedKey(Plugin plugin, String key) { this.namespace = plugin.getName().toLowerCase(Locale.ROOT); this.key = key; }
    @Override public String toString() { return namespace + ":" + key; }
    @Override public boolean equals(Object o) { return o instanceof NamespacedKey k && k.toString().equals(toString()); }
    @Override public int hashCode() { return toString().hashCode(); }
}
