// Paper API stand-in (stubs/, not part of the plug-in): an entity.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public interface Entity {
    UUID getUniqueId();
    Location getLocation();
    World getWorld();
    void remove();
    void setVelocity(Vector velocity);
    boolean teleport(Location location);
}
