// Stand-in for the Bukkit server API. Tasks run by the server's ticks.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay);
    BukkitTask runTask(Plugin plugin, Runnable task);
}
