// Paper API stand-in (stubs/, not part of the plug-in): the sounds HouseDrop plays (an enum, as in Paper 1.21.1).
package org.bukkit;

public enum Sound {
    BLOCK_WOOD_PLACE, BLOCK_STONE_PLACE, BLOCK_BAMBOO_WOOD_PLACE, BLOCK_ROOTED_DIRT_BREAK,
    UI_CARTOGRAPHY_TABLE_TAKE_RESULT, ENTITY_PLAYER_LEVELUP, ENTITY_VILLAGER_CELEBRATE
}
