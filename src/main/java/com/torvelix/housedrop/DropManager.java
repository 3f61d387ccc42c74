package com.torvelix.housedrop;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Axis;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.Orientable;
import org.bukkit.block.data.type.Bed;
import org.bukkit.block.data.type.Door;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * House-drop placement engine.
 *
 * <p>The house is dropped as {@code FallingBlock}s one layer at a time, bottom to top, a few ticks
 * apart. Each falling block is turned into its real block the moment it lands, so the house
 * visibly builds itself from the ground up. Fragile decor is placed directly at the end.
 *
 * <p>Landing is caught by cancelling {@link EntityChangeBlockEvent} for the falling blocks spawned here.
 */
public final class DropManager implements Listener {

    private final HouseDropPlugin plugin;

    private record Pending(Location target, BlockData data) {}

    private final Map<UUID, Pending> pending = new HashMap<>();
    private int placeSoundCounter = 0;

    public DropManager(HouseDropPlugin plugin) {
        this.plugin = plugin;
    }

    /* --------------------------- coordinate math --------------------------- */

    /** Maps house-local (a,b) ground coords + height to world coords facing {@code front}. */
    private static final class Transform {
        final World world;
        final int ox, oy, oz;          // local origin in world coords
        final int steps;               // clockwise 90° rotations to apply to orientable block data
        final int rx, rz;              // world Δ per local +a
        final int bx, bz;              // world Δ per local +b
        final int width;

        Transform(Block origin, BlockFace front, int width) {
            this.world = origin.getWorld();
            this.ox = origin.getX();
            this.oy = origin.getY();
            this.oz = origin.getZ();
            this.width = width;
            int fx = front.getModX(), fz = front.getModZ();
            // +b runs from the front toward the back; the a-axis is centred on the origin.
            this.rx = fz;  this.rz = -fx;
            this.bx = -fx; this.bz = -fz;
            // Schematics are treated as built facing SOUTH: SOUTH gives 0 steps, WEST 1, NORTH 2
            // and EAST 3.
            this.steps = ((ringIdx(front) - ringIdx(BlockFace.SOUTH)) + 4) % 4;
        }

        private static final BlockFace[] RING = {BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST};
        private static int ringIdx(BlockFace f) {
            for (int i = 0; i < RING.length; i++) if (RING[i] == f) return i;
            // Faces outside the ring count as SOUTH, which means no rotation.
            return 2;
        }

        Location world(int a, int y, int b) {
            // This centres the a-axis on the origin: width 7 maps a 0..6 to -3..3, while an even
            // width 8 gives -4..3, one more column on the negative side.
            int da = a - width / 2;
            return new Location(world, ox + rx * da + bx * b, oy + y, oz + rz * da + bz * b);
        }

        BlockData rotate(BlockData in) {
            // The data is cloned so rotation never changes the schematic's own data.
            BlockData d = in.clone();
            if (steps == 0) return d;
            if (d instanceof Directional dir) {
                BlockFace f = dir.getFacing();
                int i = -1;
                for (int k = 0; k < RING.length; k++) if (RING[k] == f) i = k;
                // UP and DOWN are not in RING and keep their facing.
                if (i >= 0) dir.setFacing(RING[(i + steps) % 4]);
            }
            // A quarter turn swaps the horizontal axes, while half turns and the Y axis leave the
            // axis as it is.
            if (d instanceof Orientable o && (steps % 2 == 1) && o.getAxis() != Axis.Y) {
                o.setAxis(o.getAxis() == Axis.X ? Axis.Z : Axis.X);
            }
            return d;
        }
    }

    /* --------------------------- entry point --------------------------- */

    /**
     * Kicks off a drop. Returns false only if the site is unsuitable (caller refunds the quota).
     *
     * @param clicked the grass/ground block the player aimed at — origin sits one above it.
     */
    public boolean drop(Player p, Houses.House house, Block clicked) {
        Schem schem = house.gen().get();
        // The house faces back toward the player who clicked.
        BlockFace front = cardinalFromYaw(p.getLocation().getYaw()).getOppositeFace();
        Block origin = clicked.getRelative(BlockFace.UP);
        Transform t = new Transform(origin, front, schem.width);
        World w = origin.getWorld();
        int maxY = schem.maxY();

        // The drop is refused when the roof plus two blocks would reach the world's build limit.
        if (origin.getY() + maxY + 2 >= w.getMaxHeight()) {
            p.sendMessage(HouseDropPlugin.PREFIX.append(Component.text(
                    "Not enough headroom here — try lower ground.", NamedTextColor.RED)));
            return false;
        }

        // Region-permission check on the full envelope (incl. a buffer ring around the house).
        List<Block> envelope = new ArrayList<>();
        // The envelope is the cleared volume plus the layer below it: one column beyond each side,
        // two rows in front of b = 0, and one layer above the roof.
        for (int a = -1; a <= schem.width; a++)
            for (int y = -1; y <= maxY + 1; y++)
                for (int b = -2; b <= schem.depth; b++)
                    envelope.add(t.world(a, y, b).getBlock());
        // ...and the foundation column that will be filled below each footprint block.
        if (plugin.getConfig().getBoolean("drops.foundation", true))
            for (int a = 0; a < schem.width; a++)
                for (int b = 0; b < schem.depth; b++)
                    for (int dy = 1; dy <= 6; dy++) {
                        Block bl = t.world(a, -dy, b).getBlock();
                        if (bl.isSolid()) break;
                        envelope.add(bl);
                    }
        Block blocked = plugin.protect.firstBlocked(p, envelope);
        if (blocked != null) {
            p.sendMessage(HouseDropPlugin.PREFIX.append(Component.text(
                    "You can't build here — the site overlaps protected land.", NamedTextColor.RED)));
            return false;
        }

        final int spawnHeight = Math.max(4, plugin.cfgI("drops.spawn-height", 14));
        // Blocks spawn at least four above the roof, capped two below the build limit.
        final int spawnY = Math.min(w.getMaxHeight() - 2, origin.getY() + maxY + spawnHeight);
        final Material foundation = house.tier() == 2 ? Material.STONE_BRICKS : Material.DIRT;

        // Clear the airspace, then fill gaps beneath the footprint with a foundation.
        if (plugin.getConfig().getBoolean("drops.clear-site", true)) {
            BlockData air = Material.AIR.createBlockData();
            for (int a = -1; a <= schem.width; a++)
                for (int y = 0; y <= maxY + 1; y++)
                    for (int b = -2; b <= schem.depth; b++) {
                        Block bl = t.world(a, y, b).getBlock();
                        // Physics is off so neighbouring blocks do not react while the site is
                        // half built.
                        if (!bl.getType().isAir()) bl.setBlockData(air, false);
                    }
        }
        if (plugin.getConfig().getBoolean("drops.foundation", true)) {
            for (int a = 0; a < schem.width; a++)
                for (int b = 0; b < schem.depth; b++)
                    for (int dy = 1; dy <= 6; dy++) {
                        Block bl = t.world(a, -dy, b).getBlock();
                        if (bl.isSolid()) break;
                        bl.setBlockData(foundation.createBlockData(), false);
                    }
        }

        // Dust cloud on the ground site.
        plugin.safeParticle(w, Particle.LARGE_SMOKE, t.world(schem.width / 2, 1, schem.depth / 2)
                .add(0.5, 0, 0.5), 40, schem.width / 2.0, 1.0, schem.depth / 2.0, 0.02);
        w.playSound(t.world(schem.width / 2, 0, schem.depth / 2), Sound.BLOCK_ROOTED_DIRT_BREAK, 1.5f, 0.6f);

        // Bucket blocks by layer, ground→roof. Fragile decor is parked and placed last.
        TreeMap<Integer, List<Schem.Entry>> layers = new TreeMap<>();
        List<Schem.Entry> decor = new ArrayList<>();
        for (Schem.Entry e : schem.entries()) {
            // Decor never falls, and finish places it directly after the structure.
            if (isDecor(e.data())) decor.add(e);
            else layers.computeIfAbsent(e.y(), k -> new ArrayList<>()).add(e);
        }

        final List<UUID> ours = new ArrayList<>();
        final ThreadLocalRandom rnd = ThreadLocalRandom.current();
        // There is at least one tick between layers, and the first layer spawns after 5 ticks.
        final long interval = Math.max(1, plugin.cfgI("drops.layer-interval-ticks", 3));

        new BukkitRunnable() {
            public void run() {
                Map.Entry<Integer, List<Schem.Entry>> layer = layers.pollFirstEntry();
                if (layer == null) {
                    cancel();
                    // All layers spawned — give them time to land, then settle.
                    Bukkit.getScheduler().runTaskLater(plugin, () -> finish(p, house, schem, t, decor, ours), 70L);
                    return;
                }
                for (Schem.Entry e : layer.getValue()) {
                    Location target = t.world(e.a(), e.y(), e.b());
                    BlockData data = t.rotate(e.data());

                    Location from = target.clone();
                    // Centre the falling block over its column and spawn at a staggered height.
                    from.setX(target.getBlockX() + 0.5);
                    from.setZ(target.getBlockZ() + 0.5);
                    // For example, origin y 64, maxY 8 and spawn-height 14 give spawnY 86, so each
                    // block starts between 86 and 87.5. The max keeps it at least two above its
                    // target when spawnY was capped.
                    from.setY(Math.max(target.getY() + 2, spawnY + rnd.nextDouble(1.5)));

                    FallingBlock fb = w.spawnFallingBlock(from, data);
                    fb.setDropItem(false);
                    fb.setCancelDrop(true);
                    fb.setHurtEntities(false);
                    fb.setVelocity(new Vector(0, -0.2, 0)); // slight, predictable descent

                    // It is registered right after spawning so onLand can recognise it, and ours
                    // lets finish find the ones that never landed.
                    pending.put(fb.getUniqueId(), new Pending(target, data));
                    ours.add(fb.getUniqueId());
                }
                w.playSound(t.world(schem.width / 2, 0, schem.depth / 2),
                        Sound.BLOCK_BAMBOO_WOOD_PLACE, 0.7f, 0.7f + rnd.nextFloat() * 0.5f);
            }
        }.runTaskTimer(plugin, 5L, interval);
        // True means the drop was scheduled, and the later steps report nothing back.
        return true;
    }

    /* ------------------------------- landing ------------------------------ */

    @EventHandler
    public void onLand(EntityChangeBlockEvent e) {
        // Removing the entry makes each falling block apply only once, and any other entity
        // changing a block is ignored.
        Pending pen = pending.remove(e.getEntity().getUniqueId());
        if (pen == null) return; // not one of our falling blocks
        // The vanilla landing is cancelled and the stored data is set at the stored target, so the
        // block ends on its planned spot with its rotated data wherever the entity came to rest.
        e.setCancelled(true);
        e.getEntity().remove();
        pen.target().getBlock().setBlockData(pen.data(), false);

        // The & 7 test keeps working after the counter overflows and wraps.
        if ((placeSoundCounter++ & 7) == 0) { // every 8th thud, to avoid sound spam
            pen.target().getWorld().playSound(pen.target(), Sound.BLOCK_STONE_PLACE, 0.6f, 0.9f);
        }
    }

    /* ------------------------------ settling ------------------------------ */

    /** Runs after all layers were spawned: clean-up, then decor, loot, rescue, fanfare. */
    private void finish(Player p, Houses.House house, Schem schem, Transform t,
                        List<Schem.Entry> decor, List<UUID> ours) {
        World w = t.world;

        // Any falling block that hasn't landed yet — remove it and place its block directly.
        for (UUID id : ours) {
            // Blocks that landed have already left pending. The rest are removed if their entity
            // is still found and are placed directly.
            Pending pen = pending.remove(id);
            if (pen == null) continue; // already landed
            Entity ent = Bukkit.getEntity(id);
            if (ent != null) ent.remove();
            pen.target().getBlock().setBlockData(pen.data(), false);
        }

        // Fragile decor goes in after the structure.
        for (Schem.Entry e : decor) {
            Location target = t.world(e.a(), e.y(), e.b());
            target.getBlock().setBlockData(t.rotate(e.data()), false);
            plugin.safeParticle(w, Particle.HAPPY_VILLAGER, target.clone().add(0.5, 0.5, 0.5), 3, 0.3, 0.3, 0.3, 0);
        }

        // Loot the chest, if the schematic ships one.
        if (plugin.getConfig().getBoolean("drops.chest-loot", true)) {
            for (Schem.Entry e : decor) {
                if (e.data().getMaterial() != Material.CHEST) continue;
                Block bl = t.world(e.a(), e.y(), e.b()).getBlock();
                // getState(false) gives the live block state, so addItem writes into the placed
                // chest, and whatever does not fit is not added.
                if (bl.getState(false) instanceof Chest chest) {
                    chest.getBlockInventory().addItem(
                            new ItemStack(Material.BREAD, 12),
                            new ItemStack(Material.TORCH, 24),
                            new ItemStack(Material.OAK_SAPLING, 6),
                            new ItemStack(Material.COOKED_BEEF, 8));
                    if (house.tier() == 2) {
                        chest.getBlockInventory().addItem(
                                new ItemStack(Material.IRON_INGOT, 8),
                                new ItemStack(Material.EMERALD, 4),
                                new ItemStack(Material.GOLDEN_APPLE, 2),
                                new ItemStack(Material.CAKE, 1));
                    }
                }
            }
        }

        // Move nearby players stuck in solid blocks out in front of the house.
        if (plugin.getConfig().getBoolean("drops.rescue-players", true)) {
            Location center = t.world(schem.width / 2, 1, schem.depth / 2).add(0.5, 0, 0.5);
            double radius = Math.max(schem.width, schem.depth) + 6;
            for (Player near : w.getNearbyPlayers(center, radius)) {
                Block feet = near.getLocation().getBlock();
                Block head = near.getEyeLocation().getBlock();
                if (feet.getType().isSolid() || head.getType().isSolid()) {
                    // Stuck players go two rows in front of the door column, on top of the highest
                    // block there.
                    Location step = t.world(schem.width / 2, 0, -2);
                    int y = w.getHighestBlockYAt(step.getBlockX(), step.getBlockZ()) + 1;
                    near.teleport(new Location(w, step.getBlockX() + 0.5, y, step.getBlockZ() + 0.5,
                            near.getLocation().getYaw(), 0));
                    near.sendActionBar(Component.text("✦ Delivery complete — please stand clear of the landing zone!",
                            NamedTextColor.YELLOW));
                }
            }
        }

        // Fanfare at the front door.
        Location door = t.world(schem.width / 2, 1, 0).add(0.5, 0.5, 0.5);
        w.playSound(door, Sound.ENTITY_PLAYER_LEVELUP, 1f, 1.1f);
        w.playSound(door, Sound.ENTITY_VILLAGER_CELEBRATE, 1f, 1f);
        plugin.safeParticle(w, Particle.HAPPY_VILLAGER, door, 60, 2.5, 2.0, 2.5, 0);
        // The player may have logged off during the wait, and the broadcast below still uses their
        // name.
        if (p.isOnline()) {
            p.sendMessage(HouseDropPlugin.PREFIX.append(
                    Component.text(house.label() + " delivered. Home sweet home!", NamedTextColor.GRAY)));
        }
        if (house.tier() == 2 && plugin.getConfig().getBoolean("drops.broadcast-mansions", true)) {
            Bukkit.getServer().broadcast(HouseDropPlugin.PREFIX.append(
                    Component.text(p.getName() + "'s " + house.label() + " has landed!",
                            NamedTextColor.GOLD, TextDecoration.BOLD)));
        }
    }

    /* ------------------------------- helpers ------------------------------- */

    private static boolean isDecor(BlockData d) {
        // Beds, doors, carpets and the listed blocks skip the fall and are placed directly in
        // finish.
        return d instanceof Bed || d instanceof Door
                || DECOR_MATS.contains(d.getMaterial())
                || d.getMaterial().name().endsWith("_CARPET");
    }

    private static final Set<Material> DECOR_MATS = EnumSet.of(
            Material.TORCH, Material.LANTERN, Material.CRAFTING_TABLE, Material.FURNACE,
            Material.SMOKER, Material.CHEST, Material.BOOKSHELF);

    /** Cardinal direction the player is facing, from their yaw. */
    private static BlockFace cardinalFromYaw(float yaw) {
        // This normalises yaw to [0,360), so -90 becomes 270 (EAST). Minecraft yaw 0 faces south,
        // 90 west and 180 north.
        double r = ((yaw % 360) + 360) % 360;
        if (r >= 45 && r < 135) return BlockFace.WEST;
        if (r >= 135 && r < 225) return BlockFace.NORTH;
        if (r >= 225 && r < 315) return BlockFace.EAST;
        return BlockFace.SOUTH;
    }
}
