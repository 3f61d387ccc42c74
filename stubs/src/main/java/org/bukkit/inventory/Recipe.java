// Paper API stand-in (stubs/, not part of the plug-in): a recipe.
package org.bukkit.inventory;

public interface Recipe {}
