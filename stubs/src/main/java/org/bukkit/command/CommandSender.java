// Paper API stand-in (stubs/, not part of the plug-in): who runs a command; messages come through Adventure's Audience.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

public interface CommandSender extends Audience {
    boolean hasPermission(String name);
}
