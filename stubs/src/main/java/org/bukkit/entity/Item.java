// Paper API stand-in (stubs/, not part of the plug-in): a dropped item.
package org.bukkit.entity;

public interface Item extends Entity {}
