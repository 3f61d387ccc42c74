// Paper API stand-in (stubs/, not part of the plug-in): the hand a click came from.
package org.bukkit.inventory;

/**
 * Only HAND here; Paper also has OFF_HAND and the armor slots.
 */
public enum EquipmentSlot { HAND }
