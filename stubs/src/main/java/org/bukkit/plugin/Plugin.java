// Stand-in for the Bukkit server API.
package org.bukkit.plugin;

import java.util.logging.Logger;

public interface Plugin {
    String getName();
    PluginDescriptionFile getDescription();
    Logger getLogger();
}
