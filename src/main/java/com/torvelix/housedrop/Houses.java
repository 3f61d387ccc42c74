package com.torvelix.housedrop;

import static org.bukkit.Material.*;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Bisected;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.type.Bed;
import org.bukkit.block.data.type.Door;
import org.bukkit.block.data.type.Stairs;

/**
 * The house blueprint catalog. Generators are data-only (no world access) and
 * each produces a {@link Schem}.
 *
 * Every house has its door on the front (b=0) wall, with the doorstep just
 * outside it at b=-1. Simple rectangular forms with plain gable/flat roofs
 * only — no decorative extras beyond a little furniture.
 * Local a is the facade width; local b is depth (door side = 0).
 */
public final class Houses {

    /**
     * gen is a Supplier, so each call to gen().get() builds a new Schem rather than sharing one
     * instance.
     */
    public record House(String id, String label, int tier, Supplier<Schem> gen) {}

    /**
     * Registration order, used by all() and ofTier(). A duplicate id would appear twice here but
     * only once in BY_ID.
     */
    private static final List<House> ALL = new ArrayList<>();
    private static final Map<String, House> BY_ID = new LinkedHashMap<>();

    static {
        // ── TIER 1 — small one-storey cottages (gable or flat roofs) ──
        // args: w,d, floor,wall,corner, roofStair,roofFlat,roofInner, door, step, bed
        add("cozy_cabin", "Cozy Cabin", 1, () -> smallHouse(7, 6,
                SPRUCE_PLANKS, OAK_PLANKS, OAK_LOG,
                SPRUCE_STAIRS, null, SPRUCE_PLANKS, OAK_DOOR, OAK_STAIRS, RED_BED));
        // Leaving roofStair null selects the flat roof, so flatRim and flatInner must then be
        // non-null.
        add("trappers_hut", "Trapper's Hut", 1, () -> smallHouse(5, 5,
                OAK_PLANKS, SPRUCE_PLANKS, SPRUCE_LOG,
                null, SPRUCE_LOG, SPRUCE_SLAB, SPRUCE_DOOR, SPRUCE_STAIRS, GREEN_BED));
        add("birch_bungalow", "Birch Bungalow", 1, () -> smallHouse(7, 8,
                OAK_PLANKS, BIRCH_PLANKS, BIRCH_LOG,
                OAK_STAIRS, null, OAK_PLANKS, BIRCH_DOOR, BIRCH_STAIRS, YELLOW_BED));
        add("dirt_cheap", "Dirt-Cheap Special", 1, () -> smallHouse(5, 5,
                OAK_PLANKS, DIRT, OAK_LOG,
                null, OAK_LOG, DIRT, OAK_DOOR, OAK_STAIRS, WHITE_BED));

        // ── TIER 2 — big two-storey houses (gable or flat roofs) ──
        // bigHouse args: w,d, base,pillar, upperWall,upperCorner,innerFloor,
        //                roofStair,ridge,roofFlat,roofInner, door, step, bed1, bed2, carpet
        add("stone_manor", "Stonebrook Manor", 2, () -> bigHouse(13, 11,
                STONE_BRICKS, CHISELED_STONE_BRICKS, DARK_OAK_PLANKS,
                DARK_OAK_LOG, SPRUCE_PLANKS, DARK_OAK_STAIRS, DARK_OAK_PLANKS, null, null,
                DARK_OAK_DOOR, STONE_BRICK_STAIRS, RED_BED, BLUE_BED, RED_CARPET));
        // Width 13 is odd, so the gable ends in a flat ridge of the ridge material; flatRim and
        // flatInner are unused here.
        add("copper_chateau", "Copper Chateau", 2, () -> bigHouse(13, 9,
                SPRUCE_PLANKS, STRIPPED_SPRUCE_LOG, SPRUCE_PLANKS,
                STRIPPED_SPRUCE_LOG, OAK_PLANKS, WAXED_CUT_COPPER_STAIRS, WAXED_CUT_COPPER, null, null,
                SPRUCE_DOOR, SPRUCE_STAIRS, CYAN_BED, LIME_BED, ORANGE_CARPET));
        // With roofStair null this gets the flat parapet roof, so ridge is unused.
        add("quartz_villa", "Quartz Villa", 2, () -> bigHouse(11, 9,
                QUARTZ_BLOCK, QUARTZ_PILLAR, BIRCH_PLANKS,
                GOLD_BLOCK, BIRCH_PLANKS, null, null, SMOOTH_QUARTZ,
                SMOOTH_QUARTZ_SLAB, BIRCH_DOOR, QUARTZ_STAIRS, PURPLE_BED, PINK_BED, WHITE_CARPET));
    }

    private static void add(String id, String label, int tier, Supplier<Schem> gen) {
        House h = new House(id, label, tier, gen);
        ALL.add(h);
        BY_ID.put(id, h);
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    public static List<House> all() { return ALL; }
    /**
     * Null for an unknown id.
     */
    public static House byId(String id) { return BY_ID.get(id); }

    /** All houses of a tier that pass the given filter. */
    public static List<House> ofTier(int tier, Predicate<House> allowed) {
        // Empty when nothing matches; otherwise in registration order.
        List<House> pool = new ArrayList<>();
        for (House h : ALL) if (h.tier() == tier && allowed.test(h)) pool.add(h);
        return pool;
    }

    // ── blockdata helpers ─────────────────────────────────────────────────
    private static Stairs stairs(Material m, BlockFace facing) {
        // Throws ClassCastException if m is not a stairs material.
        Stairs s = (Stairs) m.createBlockData();
        s.setFacing(facing);
        return s;
    }
    private static Door door(Material m, Bisected.Half half) {
        Door d = (Door) m.createBlockData();
        // Facing is fixed to SOUTH for every house and both halves.
        d.setFacing(BlockFace.SOUTH);
        d.setHalf(half);
        return d;
    }
    /** A bed half, always facing NORTH. */
    private static Bed bed(Material m, Bed.Part part) {
        Bed b = (Bed) m.createBlockData();
        b.setFacing(BlockFace.NORTH);
        b.setPart(part);
        return b;
    }
    private static Directional facing(Material m, BlockFace f) {
        Directional d = (Directional) m.createBlockData();
        d.setFacing(f);
        return d;
    }

    // ── shell builders ────────────────────────────────────────────────────
    /**
     * Hollow four-sided walls (perimeter only) so the interior stays open.
     * mat on the faces, cornerMat on the 4 corners. Local y1..y2.
     */
    private static void wallsRect(Schem s, int y1, int y2, int w, int d, Material mat, Material cornerMat) {
        // Only perimeter cells are written, so interior entries such as the floor are left
        // untouched. For example, w=7 and d=6 give 2*7 + 2*4 = 22 cells per layer.
        for (int y = y1; y <= y2; y++)
            for (int a = 0; a < w; a++)
                for (int b = 0; b < d; b++) {
                    boolean edge = a == 0 || a == w - 1 || b == 0 || b == d - 1;
                    if (!edge) continue;
                    boolean corner = (a == 0 || a == w - 1) && (b == 0 || b == d - 1);
                    s.put(a, y, b, corner ? cornerMat : mat);
                }
    }

    /**
     * Small one-storey cottage: floor, hollow four walls, door + glazing, a
     * gabled roof (or a flat one when roofStair is null), and simple furniture.
     */
    private static Schem smallHouse(int w, int d, Material floor, Material wall, Material corner,
                                    Material roofStair, Material flatRim, Material flatInner,
                                    Material doorMat, Material stepMat, Material bedMat) {
        Schem s = new Schem(w, d);
        final int wallTop = 3;

        s.fill(0, 0, 0, w - 1, 0, d - 1, floor);
        wallsRect(s, 1, wallTop, w, d, wall, corner);

        // windows on both sides and the rear, plus the front when wide enough
        int sideB = d / 2;
        // Side windows sit at mid-depth; d=6 gives b=3.
        s.put(0, 2, sideB, GLASS);
        s.put(w - 1, 2, sideB, GLASS);
        s.put(w / 2, 2, d - 1, GLASS);
        // Only widths of 7 or more get front windows beside the door.
        if (w >= 7) { s.put(1, 2, 0, GLASS); s.put(w - 2, 2, 0, GLASS); }

        // The door replaces the wall entry at its cell. w/2 centres it for odd widths; w=7 gives
        // a=3.
        s.put(w / 2, 1, 0, door(doorMat, Bisected.Half.BOTTOM));
        s.put(w / 2, 2, 0, door(doorMat, Bisected.Half.TOP));
        // b=-1 lies outside the footprint, which Schem keys allow.
        s.put(w / 2, 0, -1, stairs(stepMat, BlockFace.NORTH)); // doorstep

        // roof starts flush at the top of the walls
        int top = wallTop + 1;
        // Width 7 gives levels 0..3 at y=4..7. Level 3 is the flat ridge, which uses flatInner.
        if (roofStair != null) {
            // gable: each level steps one block inward from both sides and
            // overhangs front and back by one; odd widths end in a flat ridge
            for (int lvl = 0; lvl <= w / 2; lvl++) {
                int y = top + lvl;
                if (lvl == w / 2 && w % 2 == 1) {
                    for (int b = -1; b <= d; b++) s.put(lvl, y, b, flatInner); // flat ridge overhangs too
                    continue;
                }
                // Rows -1..d give a one-block overhang at each end; d=6 gives 8 rows.
                for (int b = -1; b <= d; b++) {
                    s.put(lvl, y, b, stairs(roofStair, BlockFace.EAST));          // left column
                    s.put(w - 1 - lvl, y, b, stairs(roofStair, BlockFace.WEST));  // right column
                }
                // fill the gable-end triangles with wall
                for (int a = lvl + 1; a <= w - 2 - lvl; a++) {
                    s.put(a, y, 0, wall);
                    s.put(a, y, d - 1, wall);
                }
            }
        } else {
            // flat roof with a distinct rim
            for (int a = 0; a < w; a++)
                for (int b = 0; b < d; b++) {
                    // The flat roof covers the footprint only, with no overhang.
                    boolean edge = a == 0 || a == w - 1 || b == 0 || b == d - 1;
                    s.put(a, top, b, edge ? flatRim : flatInner);
                }
        }

        // bed + essentials
        s.put(1, 1, d - 3, bed(bedMat, Bed.Part.FOOT));
        s.put(1, 1, d - 2, bed(bedMat, Bed.Part.HEAD));
        // The cell just inside the right wall; w=5 gives a=3.
        int farA = w - 2; // far wall, along +X
        s.put(farA, 1, d - 2, CRAFTING_TABLE);
        s.put(farA, 1, d - 3, facing(FURNACE, BlockFace.WEST));
        s.put(farA, 1, 1, facing(CHEST, BlockFace.WEST));
        s.put(1, 1, 1, TORCH);
        s.put(w / 2, 1, d - 2, TORCH);
        return s;
    }

    /**
     * Big two-storey house: base walls below, a separate upper wall material,
     * a gabled roof (or a flat parapet roof when roofStair is null), an
     * internal staircase to the second floor, and furniture on both floors.
     */
    private static Schem bigHouse(int w, int d, Material base, Material pillar, Material upper,
                                  Material upperCorner, Material innerFloor, Material roofStair,
                                  Material ridge, Material flatRim, Material flatInner,
                                  Material doorMat, Material stepMat, Material bed1, Material bed2,
                                  Material carpet) {
        Schem s = new Schem(w, d);
        // Ground walls span y=1..4, the deck is y=5, upper walls span y=6..9, and the roof starts
        // at y=10.
        final int loTop = 4, flTop = 5, hiTop = 9;

        // ── ground floor ─────────────────────────────────────────────────
        s.fill(0, 0, 0, w - 1, 0, d - 1, base);
        // A three-wide porch of step stairs centred on the door, at ground level outside the front
        // wall.
        for (int a = w / 2 - 1; a <= w / 2 + 1; a++) s.put(a, 0, -1, stairs(stepMat, BlockFace.NORTH)); // porch
        wallsRect(s, 1, loTop, w, d, base, pillar);
        // lower windows
        for (int a : new int[]{2, w - 3}) {
            for (int y = 2; y <= 3; y++) {
                s.put(a, y, 0, GLASS); s.put(a, y, d - 1, GLASS);
            }
        }
        for (int b : new int[]{2, d - 3}) for (int y = 2; y <= 3; y++) { s.put(0, y, b, GLASS); s.put(w - 1, y, b, GLASS); }
        // door
        s.put(w / 2, 1, 0, door(doorMat, Bisected.Half.BOTTOM));
        s.put(w / 2, 2, 0, door(doorMat, Bisected.Half.TOP));
        // The door-side glass is one high at y=2, beside the door's top half.
        s.put(w / 2 - 1, 2, 0, GLASS); s.put(w / 2 + 1, 2, 0, GLASS);

        // ── ground ceiling + upper floor (the deck) ──────────────────────
        for (int a = 0; a < w; a++)
            for (int b = 0; b < d; b++) {
                // The deck rim uses the base material so the storeys join without a seam.
                boolean edge = a == 0 || a == w - 1 || b == 0 || b == d - 1;
                s.put(a, flTop, b, edge ? base : innerFloor);
            }

        // ── upper storey ─────────────────────────────────────────────────
        wallsRect(s, flTop + 1, hiTop, w, d, upper, upperCorner);
        for (int wa : new int[]{2, w - 3}) {
            for (int y = flTop + 2; y <= flTop + 3; y++) { s.put(wa, y, 0, GLASS); s.put(wa, y, d - 1, GLASS); }
        }
        for (int b : new int[]{2, d - 3}) for (int y = flTop + 2; y <= flTop + 3; y++) { s.put(0, y, b, GLASS); s.put(w - 1, y, b, GLASS); }
        // These two front windows sit directly above the door column.
        s.put(w / 2, flTop + 2, 0, GLASS);
        s.put(w / 2, flTop + 3, 0, GLASS);

        // ── roof from the top of the walls ───────────────────────────────
        int top = hiTop + 1;
        if (roofStair != null) {
            // gable: each level steps one block inward from both sides and
            // overhangs front and back by one; odd widths end in a flat ridge
            for (int lvl = 0; lvl <= w / 2; lvl++) {
                int y = top + lvl;
                if (lvl == w / 2 && w % 2 == 1) {
                    // Odd widths end on the ridge material: 13 gives ridge level 6 at y=16.
                    for (int b = -1; b <= d; b++) s.put(lvl, y, b, ridge); // flat ridge overhangs too
                    continue;
                }
                for (int b = -1; b <= d; b++) {
                    s.put(lvl, y, b, stairs(roofStair, BlockFace.EAST));          // left column
                    s.put(w - 1 - lvl, y, b, stairs(roofStair, BlockFace.WEST));  // right column
                }
                // fill the gable-end triangles with wall
                for (int a = lvl + 1; a <= w - 2 - lvl; a++) {
                    s.put(a, y, 0, upper);
                    s.put(a, y, d - 1, upper);
                }
            }
        } else {
            // flat roof with a rim and a 1-high parapet wall
            for (int a = 0; a < w; a++) for (int b = 0; b < d; b++) {
                boolean edge = a == 0 || a == w - 1 || b == 0 || b == d - 1;
                s.put(a, top, b, edge ? flatRim : flatInner);
            }
            // The parapet at top+1 runs around the perimeter only, in the rim material.
            for (int a = 0; a < w; a++) { s.put(a, top + 1, 0, flatRim); s.put(a, top + 1, d - 1, flatRim); }
            for (int b = 0; b < d; b++) { s.put(0, top + 1, b, flatRim); s.put(w - 1, top + 1, b, flatRim); }
        }

        // ── internal stairs up (+X side): each step rests on a solid
        //    column of base material below it
        for (int k = 0; k <= 3; k++) {
            // Steps climb one up and one back per k: (y,b) = (1,2), (2,3), (3,4), (4,5). The top
            // step reaches y=4, just below the deck.
            s.put(w - 3, 1 + k, 2 + k, stairs(stepMat, BlockFace.NORTH)); // ascending step
            // For k=0 the loop is empty; at k=3 it fills y=1..3 under the top step.
            for (int yy = 1; yy <= k; yy++) s.put(w - 3, yy, 2 + k, base); // solid under-step
        }
        // Stored as AIR, this replaces the innerFloor entry. entries() then drops it, so no floor
        // is placed over the top steps.
        s.put(w - 3, flTop, 4, AIR); // open the deck above the stairs
        s.put(w - 3, flTop, 5, AIR);

        // ground furniture
        int fx = 1;
        s.put(fx, 1, d - 2, CRAFTING_TABLE);
        s.put(fx + 1, 1, d - 2, facing(FURNACE, BlockFace.SOUTH));
        s.put(fx + 2, 1, d - 2, facing(SMOKER, BlockFace.SOUTH));
        s.put(fx, 1, 1, facing(CHEST, BlockFace.EAST));
        s.put(fx, 1, 2, facing(CHEST, BlockFace.EAST));
        // bookshelf wall (rear) + a runner + torches
        for (int a = fx + 3; a <= Math.min(w - 5, fx + 6); a++) s.put(a, 1, d - 2, BOOKSHELF);
        // The runner stops at d-3 because w/2 falls inside the shelf range at d-2 for both widths
        // used.
        for (int b = 1; b <= d - 3; b++) s.put(w / 2, 1, b, carpet);
        s.put(fx, 1, 3, TORCH);
        s.put(w - 2, 1, 1, TORCH);
        s.put(w - 2, 1, d - 2, TORCH);

        // two beds upstairs at the rear
        s.put(fx, flTop + 1, d - 3, bed(bed1, Bed.Part.FOOT));
        s.put(fx, flTop + 1, d - 2, bed(bed1, Bed.Part.HEAD));
        s.put(fx + 2, flTop + 1, d - 3, bed(bed2, Bed.Part.FOOT));
        s.put(fx + 2, flTop + 1, d - 2, bed(bed2, Bed.Part.HEAD));
        s.put(fx, flTop + 1, 1, facing(CHEST, BlockFace.EAST));
        // upper-floor lighting
        s.put(w / 2, flTop + 1, 1, LANTERN);
        s.put(w - 2, flTop + 1, d - 2, TORCH);
        s.put(fx, flTop + 1, 3, TORCH);
        return s;
    }
}
