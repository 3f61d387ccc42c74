// Paper API stand-in (stubs/, not part of the plug-in): a stack of items; its meta is copied in and out, as in Paper.
package org.bukkit.inventory;

import java.util.Objects;

import com.torvelix.standin.Meta;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
    private final Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }
    public ItemStack(Material type, int amount) { this.type = type; this.amount = amount; }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public boolean hasItemMeta() { return meta != null; }
    /**
     * Never null here, even for AIR, where Paper gives null.
     */
    public ItemMeta getItemMeta() { return meta == null ? new Meta() : meta.clone(); }
    public boolean setItemMeta(ItemMeta itemMeta) { meta = itemMeta == null ? null : itemMeta.clone(); return true; }
    public boolean isSimilar(ItemStack other) { return other != null && other.type == type && Objects.equals(meta, other.meta); }

    @Override public ItemStack clone() {
        ItemStack s = new ItemStack(type, amount);
        s.setItemMeta(meta);
        return s;
    }
}
