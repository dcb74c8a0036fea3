// Stand-in for the Bukkit server API.
package org.bukkit.persistence;

public final class PersistentDataType<Z> {
    /**
     * Only STRING and INTEGER exist here.
     */
    public static final PersistentDataType<String> STRING = new PersistentDataType<>(String.class);
    public static final PersistentDataType<Integer> INTEGER = new PersistentDataType<>(Integer.class);

    final Class<Z> type;

    private PersistentDataType(Class<Z> type) { this.type = type; }
}
