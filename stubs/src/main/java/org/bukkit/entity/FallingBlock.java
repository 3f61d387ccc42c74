// Paper API stand-in (stubs/, not part of the plug-in): a falling block.
package org.bukkit.entity;

public interface FallingBlock extends Entity {
    void setDropItem(boolean drop);
    void setCancelDrop(boolean cancelDrop);
    void setHurtEntities(boolean hurtEntities);
}
