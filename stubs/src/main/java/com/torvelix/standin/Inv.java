// Stand-in Paper server (stubs/, not part of the plug-in): an inventory of a fixed number of slots, stacks of up to 64.
package com.torvelix.standin;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public final class Inv implements PlayerInventory {
    private final ItemStack[] slots;

    public Inv(int size) { slots = new ItemStack[size]; }

    public int getSize() { return slots.length; }

    /** The stack in a slot, or null when it is empty (a stack whose amount fell to 0 is gone). */
    public ItemStack getItem(int slot) {
        ItemStack s = slots[slot];
        return s == null || s.getAmount() <= 0 ? null : s;
    }

    /** Tops up similar stacks first, then fills the first free slots; returns what didn't fit, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int k = 0; k < items.length; k++) {
            int n = items[k].getAmount();
            for (int i = 0; i < slots.length && n > 0; i++) {
                ItemStack s = getItem(i);
                if (s == null || !s.isSimilar(items[k])) continue;
                // Every item caps at 64 here; Bukkit's addItem uses each item's own stack size.
                int add = Math.max(0, Math.min(n, 64 - s.getAmount()));
                s.setAmount(s.getAmount() + add);
                n -= add;
            }
            for (int i = 0; i < slots.length && n > 0; i++) {
                if (getItem(i) != null) continue;
                slots[i] = items[k].clone();
                slots[i].setAmount(Math.min(n, 64));
                n -= slots[i].getAmount();
            }
            if (n > 0) {
                ItemStack rest = items[k].clone();
                rest.setAmount(n);
                left.put(k, rest);
            }
        }
        return left;
    }

    public Iterator<ItemStack> iterator() { return Arrays.asList(slots).iterator(); }
}
