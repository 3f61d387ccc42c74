// Paper API stand-in (stubs/, not part of the plug-in): a world.
package org.bukkit;

import java.util.Collection;

import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public interface World {
    Block getBlockAt(int x, int y, int z);
    void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra);
    Item dropItemNaturally(Location location, ItemStack item);
    void playSound(Location location, Sound sound, float volume, float pitch);
    FallingBlock spawnFallingBlock(Location location, BlockData data) throws IllegalArgumentException;
    Collection<Player> getNearbyPlayers(Location loc, double radius);
    int getMaxHeight();
    int getHighestBlockYAt(int x, int z);
}
