// Paper API stand-in (stubs/, not part of the plug-in): a player's inventory.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {}
