package com.torvelix.housedrop;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * Build-allow probe. Fires a synthetic {@code BlockPlaceEvent} per probed
 * block so that protection plugins can veto it; a cancelled or disallowed
 * event marks the block as blocked.
 *
 * <p>The {@link #isProbing()} flag lets listeners tell probe events apart
 * from real placements.
 */
public final class Protect {

    /** True only while a probe event is being fired. */
    private static boolean probing = false;

    /**
     * Static, so it is shared by every Protect instance; it is set only around callEvent.
     */
    public static boolean isProbing() { return probing; }

    private final HouseDropPlugin plugin;

    public Protect(HouseDropPlugin plugin) { this.plugin = plugin; }

    private Mode mode() {
        // A missing or unrecognised setting falls back to SAMPLE.
        return Mode.parse(plugin.getConfig().getString("protection.mode", "sample"));
    }

    public enum Mode {
        FULL, SAMPLE, OFF;
        public static Mode parse(String s) {
            // Trimmed and case-insensitive; a null value becomes "null", which parses as SAMPLE.
            try { return Mode.valueOf(String.valueOf(s).trim().toUpperCase()); }
            catch (IllegalArgumentException e) { return SAMPLE; }
        }
    }

    /** Single-block probe. True = the player may build at this block. */
    public boolean canBuild(Player p, Block b) {
        if (mode() == Mode.OFF || p.hasPermission("housedrop.bypass")) return true;
        // Set before the try so the finally block always clears it, including on return or
        // exception.
        probing = true;
        try {
            BlockState replaced = b.getState();
            // The event models the player placing stone by hand into b, against the block beneath,
            // with b's current state as the replaced state.
            BlockPlaceEvent ev = new BlockPlaceEvent(
                b, replaced, b.getRelative(BlockFace.DOWN),
                new ItemStack(Material.STONE), p, /*canBuild=*/true,
                EquipmentSlot.HAND);
            Bukkit.getPluginManager().callEvent(ev);
            // The block is allowed only if the event is not cancelled and canBuild is still true.
            return !ev.isCancelled() && ev.canBuild();
        } catch (Throwable t) {
            // Any failure counts as blocked.
            plugin.getLogger().warning("Protection probe failed, denying: " + t);
            return false;
        } finally {
            probing = false;
        }
    }

    /** Walk the envelope; return first blocked block, or {@code null} if all
     *  pass. Honors {@link Mode#OFF} and the {@code bypass} permission so the
     *  caller doesn't need to. */
    public Block firstBlocked(Player p, List<Block> envelope) {
        // Checked once here so OFF and bypass skip sampling as well as the per-block checks.
        if (mode() == Mode.OFF || p.hasPermission("housedrop.bypass")) return null;
        // Stops at the first denial, so the envelope order decides which block is reported. An
        // empty envelope returns null.
        for (Block b : sampleOf(envelope)) {
            if (!canBuild(p, b)) return b;
        }
        return null;
    }

    /** Outside {@link Mode#FULL}, envelopes larger than 64 blocks are sampled:
     *  every fourth block plus the last one. Otherwise the envelope is
     *  returned as-is. */
    private List<Block> sampleOf(List<Block> all) {
        // For 100 blocks, indices 0,4,...,96 give 25 probes, plus index 99 for 26. When the last
        // index is a multiple of 4 it is probed twice.
        if (mode() == Mode.FULL || all.size() <= 64) return all;
        List<Block> out = new ArrayList<>(all.size() / 4 + 8);
        for (int i = 0; i < all.size(); i += 4) out.add(all.get(i));
        // Always include the last block.
        out.add(all.get(all.size() - 1));
        return out;
    }
}
