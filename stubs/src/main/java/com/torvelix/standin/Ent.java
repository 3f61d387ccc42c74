// Stand-in Paper server (stubs/, not part of the plug-in): entities: players build on this, falling blocks fall and land, dropped items lie where they fell.
package com.torvelix.standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Item;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.util.Vector;

public abstract class Ent implements Entity {
    final StandIn server;
    private final UUID id = UUID.randomUUID();
    Location location;
    double velocityY;

    Ent(StandIn server, Location location) {
        this.server = server;
        this.location = location.clone();
        server.world.entities.put(id, this);
    }

    public UUID getUniqueId() { return id; }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
    public void remove() { server.world.entities.remove(id); }
    /**
     * Keeps only the vertical part, so nothing moves sideways; Bukkit keeps the whole vector.
     */
    public void setVelocity(Vector velocity) { velocityY = velocity.getY(); }
    public boolean teleport(Location to) { location = to.clone(); return true; }

    static final class Dropped extends Ent implements Item {
        Dropped(StandIn server, Location at) { super(server, at); }
    }

    static final class Falling extends Ent implements FallingBlock {
        private final BlockData data;

        Falling(StandIn server, Location at, BlockData data) { super(server, at); this.data = data; }

        // Falling blocks here always land whole: they never drop an item or hurt anyone.
        public void setDropItem(boolean drop) {}
        public void setCancelDrop(boolean cancelDrop) {}
        public void setHurtEntities(boolean hurtEntities) {}

        /** One tick of gravity; on reaching a block that isn't air, asks to become the block above it. */
        void fall() {
            velocityY = (velocityY - 0.04) * 0.98;
            double to = location.getY() + velocityY;
            for (int y = location.getBlockY() - 1; y >= Math.floor(to); y--) {
                Block below = getWorld().getBlockAt(location.getBlockX(), y, location.getBlockZ());
                if (below.getType().isAir()) continue;
                Block at = below.getRelative(BlockFace.UP);
                EntityChangeBlockEvent landing = new EntityChangeBlockEvent(this, at, data);
                server.callEvent(landing);
                remove();
                if (!landing.isCancelled()) at.setBlockData(data, false);
                return;
            }
            location.setY(to);
        }
    }
}
