// Paper API stand-in (stubs/, not part of the plug-in): a player.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends Entity, CommandSender {
    String getName();
    PlayerInventory getInventory();
    boolean discoverRecipe(NamespacedKey recipe);
    Location getEyeLocation();
    boolean isOnline();
}
