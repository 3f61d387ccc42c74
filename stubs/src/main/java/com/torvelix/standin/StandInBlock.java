// Stand-in Paper server (stubs/, not part of the plug-in): a block of the world, by its coordinates.
package com.torvelix.standin;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.data.BlockData;

public record StandInBlock(StandInWorld world, int x, int y, int z) implements Block {
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public Chunk getChunk() { return world.chunk(x >> 4, z >> 4); }
    public BlockData data() { return world.data(this); }
    public Material getType() { return data().getMaterial(); }
    public World getWorld() { return world; }
    public Location getLocation() { return new Location(world, x, y, z); }
    public Block getRelative(BlockFace f) { return new StandInBlock(world, x + f.getModX(), y + f.getModY(), z + f.getModZ()); }
    /**
     * applyPhysics is ignored in this stub, unlike Paper, where true also runs physics updates for
     * the neighbouring blocks.
     */
    public void setBlockData(BlockData data, boolean applyPhysics) { world.set(this, data); }
    public boolean isSolid() { return getType().isSolid(); }
    public BlockState getState() { return getState(true); }

    /** A chest's state holds the chest's own inventory. */
    public BlockState getState(boolean useSnapshot) {
        Inv inventory = world.chests.get(this);
        return inventory == null ? new BlockState() {} : (Chest) () -> inventory;
    }
}
