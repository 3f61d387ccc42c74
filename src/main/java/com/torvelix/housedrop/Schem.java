package com.torvelix.housedrop;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

/**
 * A tiny block "schematic": BlockData placements keyed by local coordinates
 * (a, y, b). Data-only — no Bukkit world access, so generators can run
 * anywhere. Later placements at the same cell replace earlier ones; air
 * entries are kept but left out of {@link #entries()}.
 */
public final class Schem {

    public record Entry(int a, int y, int b, BlockData data) {}

    /**
     * LinkedHashMap keeps first-insertion order, so overwriting a cell keeps its original position
     * in iteration.
     */
    private final Map<Long, Entry> blocks = new LinkedHashMap<>();
    public final int width, depth;

    public Schem(int w, int d) { this.width = w; this.depth = d; }

    // packs the coordinates, each offset by 128, into one long
    private static long key(int x, int y, int z) {
        // Each coordinate takes 10 bits after the +128 offset, so keys stay distinct only while y
        // and z are within -128..895. For example, z=-1 packs to 127.
        return ((long) (x + 128) << 20) | ((long) (y + 128) << 10) | (z + 128);
    }
    /**
     * Replaces any earlier entry at the same cell.
     */
    public void put(int x, int y, int z, BlockData data) { blocks.put(key(x, y, z), new Entry(x, y, z, data)); }
    public void put(int x, int y, int z, Material m) { put(x, y, z, m.createBlockData()); }
    /**
     * Both corners are inclusive and may be given in either order.
     */
    public void fill(int x1, int y1, int z1, int x2, int y2, int z2, Material m) {
        for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++)
            for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); y++)
                for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++) put(x, y, z, m);
    }

    public List<Entry> entries() {
        List<Entry> out = new ArrayList<>();
        // Air entries stay stored, so they can overwrite a cell, but they are never returned here.
        for (Entry e : blocks.values()) if (!e.data().getMaterial().isAir()) out.add(e);
        return out;
    }

    public int maxY() {
        // Starts at 0, so the result is never negative. Air entries also count.
        int max = 0;
        for (Entry e : blocks.values()) max = Math.max(max, e.y());
        return max;
    }
}
