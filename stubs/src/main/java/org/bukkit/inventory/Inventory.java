// Paper API stand-in (stubs/, not part of the plug-in): an inventory.
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory extends Iterable<ItemStack> {
    HashMap<Integer, ItemStack> addItem(ItemStack... items) throws IllegalArgumentException;
}
