// Paper API stand-in (stubs/, not part of the plug-in): a plug-in.
package org.bukkit.plugin;

import org.bukkit.command.TabExecutor;

public interface Plugin extends TabExecutor {
    String getName();
}
