// Paper API stand-in (stubs/, not part of the plug-in): what a player's click did.
package org.bukkit.event.block;

/**
 * Paper also has PHYSICAL and the left-click actions.
 */
public enum Action { RIGHT_CLICK_BLOCK, RIGHT_CLICK_AIR }
