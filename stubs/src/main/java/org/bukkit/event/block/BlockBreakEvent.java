// Paper API stand-in (stubs/, not part of the plug-in): a player breaks a block.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class BlockBreakEvent extends BlockEvent implements Cancellable {
    private boolean dropItems = true, cancel;

    /**
     * The player is dropped here; Paper keeps it for getPlayer().
     */
    public BlockBreakEvent(Block theBlock, Player player) { super(theBlock); }

    public void setDropItems(boolean dropItems) { this.dropItems = dropItems; }
    public boolean isDropItems() { return dropItems; }
    public boolean isCancelled() { return cancel; }
    public void setCancelled(boolean cancel) { this.cancel = cancel; }
}
