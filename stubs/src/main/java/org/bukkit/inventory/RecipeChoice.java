// Paper API stand-in (stubs/, not part of the plug-in): what a recipe cell accepts.
package org.bukkit.inventory;

import java.util.function.Predicate;

import org.bukkit.Material;
import org.bukkit.Tag;

public interface RecipeChoice extends Predicate<ItemStack>, Cloneable {

    class MaterialChoice implements RecipeChoice {
        private final Predicate<Material> choices;

        /**
         * No check against AIR here; Paper rejects an air choice.
         */
        public MaterialChoice(Material choice) { choices = choice::equals; }
        public MaterialChoice(Tag<Material> choices) { this.choices = choices::isTagged; }

        @Override public boolean test(ItemStack item) { return item != null && choices.test(item.getType()); }
    }
}
