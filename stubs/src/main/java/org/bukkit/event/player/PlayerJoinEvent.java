// Paper API stand-in (stubs/, not part of the plug-in): a player joins.
package org.bukkit.event.player;

import net.kyori.adventure.text.Component;
import org.bukkit.entity.Player;

public class PlayerJoinEvent extends PlayerEvent {
    /**
     * The join message is dropped here; Paper keeps it.
     */
    public PlayerJoinEvent(Player playerJoined, Component joinMessage) { super(playerJoined); }
}
