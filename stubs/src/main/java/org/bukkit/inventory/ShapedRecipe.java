// Paper API stand-in (stubs/, not part of the plug-in): a shaped crafting recipe.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

/**
 * Unlike Paper, which throws IllegalArgumentException, it checks neither the shape nor whether an
 * ingredient key appears in the shape.
 */
public class ShapedRecipe implements Recipe {
    private final NamespacedKey key;
    private final ItemStack result;
    private String[] rows = {};
    private final Map<Character, RecipeChoice> ingredients = new HashMap<>();

    public ShapedRecipe(NamespacedKey key, ItemStack result) { this.key = key; this.result = result.clone(); }

    public ShapedRecipe shape(String... shape) { rows = shape.clone(); return this; }
    public ShapedRecipe setIngredient(char key, Material ingredient) { return setIngredient(key, new RecipeChoice.MaterialChoice(ingredient)); }
    public ShapedRecipe setIngredient(char key, RecipeChoice ingredient) { ingredients.put(key, ingredient); return this; }

    public NamespacedKey getKey() { return key; }
    public ItemStack getResult() { return result.clone(); }
    public String[] getShape() { return rows.clone(); }
    public Map<Character, RecipeChoice> getChoiceMap() { return ingredients; }
}
