// Stand-in for the Bukkit server API. Handlers run in this order.
package org.bukkit.event;

public enum EventPriority { NORMAL, HIGHEST }
