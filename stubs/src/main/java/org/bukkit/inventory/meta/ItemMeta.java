// Paper API stand-in (stubs/, not part of the plug-in): an item's name, lore, glint and data.
package org.bukkit.inventory.meta;

import java.util.List;

import net.kyori.adventure.text.Component;
import org.bukkit.persistence.PersistentDataContainer;

public interface ItemMeta extends Cloneable {
    void displayName(Component displayName);
    Component displayName();
    void lore(List<? extends Component> lore);
    void setEnchantmentGlintOverride(Boolean override);
    PersistentDataContainer getPersistentDataContainer();
    ItemMeta clone();
}
