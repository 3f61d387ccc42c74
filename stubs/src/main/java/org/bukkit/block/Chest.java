// Paper API stand-in (stubs/, not part of the plug-in): a chest's block state.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public interface Chest extends BlockState {
    Inventory getBlockInventory();
}
