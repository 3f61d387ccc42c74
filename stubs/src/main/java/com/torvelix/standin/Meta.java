// Stand-in Paper server (stubs/, not part of the plug-in): item meta; two metas are alike when all they hold is.
package com.torvelix.standin;

import java.util.List;
import java.util.Objects;

import net.kyori.adventure.text.Component;
import org.bukkit.inventory.meta.ItemMeta;

public final class Meta implements ItemMeta {
    private Component name;
    private List<Component> lore;
    private Boolean glint;
    private Pdc data = new Pdc();

    public void displayName(Component displayName) { name = displayName; }
    public Component displayName() { return name; }
    public void lore(List<? extends Component> lore) { this.lore = lore == null ? null : List.copyOf(lore); }
    public void setEnchantmentGlintOverride(Boolean override) { glint = override; }
    public Pdc getPersistentDataContainer() { return data; }

    @Override public Meta clone() {
        try {
            Meta m = (Meta) super.clone();
            m.data = (Pdc) data.clone();
            return m;
        } catch (CloneNotSupportedException e) { throw new AssertionError(e); }
    }

    /**
     * Compares only name, lore, glint override and stored data; Paper's meta also compares fields
     * this stub lacks, such as enchantments.
     */
    @Override public boolean equals(Object o) {
        return o instanceof Meta m && Objects.equals(name, m.name) && Objects.equals(lore, m.lore)
                && Objects.equals(glint, m.glint) && data.equals(m.data);
    }

    @Override public int hashCode() { return Objects.hash(name, lore, glint, data); }
}
