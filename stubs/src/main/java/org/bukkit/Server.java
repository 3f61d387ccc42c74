// Paper API stand-in (stubs/, not part of the plug-in): the server.
package org.bukkit;

import net.kyori.adventure.text.Component;
import org.bukkit.plugin.PluginManager;

public interface Server {
    PluginManager getPluginManager();
    int broadcast(Component message);
}
