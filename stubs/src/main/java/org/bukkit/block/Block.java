// Paper API stand-in (stubs/, not part of the plug-in): a block of a world.
package org.bukkit.block;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public interface Block {
    int getX();
    int getY();
    int getZ();
    Chunk getChunk();
    Material getType();
    World getWorld();
    Location getLocation();
    Block getRelative(BlockFace face);
    void setBlockData(BlockData data, boolean applyPhysics);
    boolean isSolid();
    BlockState getState();
    BlockState getState(boolean useSnapshot);
}
