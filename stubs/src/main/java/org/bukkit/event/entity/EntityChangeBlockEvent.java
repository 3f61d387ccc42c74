// Paper API stand-in (stubs/, not part of the plug-in): an entity changes a block (here: a falling block lands).
package org.bukkit.event.entity;

import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityChangeBlockEvent extends EntityEvent implements Cancellable {
    private boolean cancel;

    /**
     * The block and the new data are dropped here; Paper keeps both.
     */
    public EntityChangeBlockEvent(Entity what, Block block, BlockData to) { super(what); }

    public boolean isCancelled() { return cancel; }
    public void setCancelled(boolean cancel) { this.cancel = cancel; }
}
