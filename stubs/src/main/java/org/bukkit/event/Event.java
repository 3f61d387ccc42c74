// Paper API stand-in (stubs/, not part of the plug-in): an event.
package org.bukkit.event;

public abstract class Event {}
