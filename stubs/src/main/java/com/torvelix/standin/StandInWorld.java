// Stand-in Paper server (stubs/, not part of the plug-in): one flat world: dirt up to y 64, air above, 320 high.
package com.torvelix.standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class StandInWorld implements World {
    private final StandIn server;
    private final Map<StandInBlock, BlockData> blocks = new HashMap<>();
    final Map<StandInBlock, Inv> chests = new HashMap<>();
    private final Map<Long, Chunk> chunks = new HashMap<>();
    public final Map<UUID, Ent> entities = new LinkedHashMap<>();

    StandInWorld(StandIn server) { this.server = server; }

    public StandInBlock getBlockAt(int x, int y, int z) { return new StandInBlock(this, x, y, z); }

    BlockData data(StandInBlock b) {
        BlockData set = blocks.get(b);
        return set != null ? set : (b.y() <= 64 ? Material.DIRT : Material.AIR).createBlockData();
    }

    void set(StandInBlock b, BlockData data) {
        blocks.put(b, data.clone());
        if (data.getMaterial() == Material.CHEST) chests.putIfAbsent(b, new Inv(27));
        else chests.remove(b);
    }

    Chunk chunk(int cx, int cz) {
        return chunks.computeIfAbsent(((long) cx << 32) ^ (cz & 0xFFFFFFFFL), k -> {
            Pdc data = new Pdc();
            return () -> data;
        });
    }

    // Nothing to see or hear in a console.
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {}
    public void playSound(Location location, Sound sound, float volume, float pitch) {}

    /**
     * Paper moves the spawn point by a small random offset. Here the item's spot is the given
     * location, and a line is printed.
     */
    public Item dropItemNaturally(Location at, ItemStack item) {
        server.out.println("[world] dropped " + StandIn.describe(item) + " at " + at.getBlockX() + " " + at.getBlockY() + " " + at.getBlockZ());
        return new Ent.Dropped(server, at);
    }

    public FallingBlock spawnFallingBlock(Location at, BlockData data) { return new Ent.Falling(server, at, data.clone()); }

    /**
     * This stub checks every player the server holds, whatever world they are in, unlike Paper,
     * which looks only in this world.
     */
    public Collection<Player> getNearbyPlayers(Location at, double radius) {
        List<Player> near = new ArrayList<>();
        for (StandInPlayer p : server.players.values()) {
            Location l = p.getLocation();
            if (Math.hypot(Math.hypot(l.getX() - at.getX(), l.getY() - at.getY()), l.getZ() - at.getZ()) <= radius) near.add(p);
        }
        return near;
    }

    public int getMaxHeight() { return 320; }

    public int getHighestBlockYAt(int x, int z) {
        int y = getMaxHeight() - 1;
        while (y > -64 && getBlockAt(x, y, z).getType().isAir()) y--;
        return y;
    }

    void tick() {
        for (Ent e : List.copyOf(entities.values())) if (e instanceof Ent.Falling f) f.fall();
    }
}
