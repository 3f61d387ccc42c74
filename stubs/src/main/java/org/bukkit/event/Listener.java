// Paper API stand-in (stubs/, not part of the plug-in): a holder of event handlers.
package org.bukkit.event;

public interface Listener {}
