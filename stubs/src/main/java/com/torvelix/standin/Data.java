// Stand-in Paper server (stubs/, not part of the plug-in): block data, of the kind Paper gives each material.
package com.torvelix.standin;

import java.util.Locale;

import org.bukkit.Axis;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Bisected;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.Orientable;
import org.bukkit.block.data.type.Bed;
import org.bukkit.block.data.type.Door;
import org.bukkit.block.data.type.Stairs;

public class Data implements BlockData {
    private final Material material;

    Data(Material material) { this.material = material; }

    public static BlockData of(Material m) {
        String n = m.name();
        if (n.endsWith("_STAIRS")) return new StairsData(m);
        if (n.endsWith("_DOOR")) return new DoorData(m);
        if (n.endsWith("_BED")) return new BedData(m);
        // Only these three get a facing here; other materials Paper gives a facing, such as
        // ladders, get plain data.
        if (m == Material.CHEST || m == Material.FURNACE || m == Material.SMOKER) return new Facing(m);
        if (n.endsWith("_LOG") || m == Material.QUARTZ_PILLAR) return new AxisData(m);
        return new Data(m);
    }

    public Material getMaterial() { return material; }

    @Override public BlockData clone() {
        try { return (BlockData) super.clone(); } catch (CloneNotSupportedException e) { throw new AssertionError(e); }
    }

    String props() { return ""; }

    /**
     * Prints the enum name and lowercased properties; Paper's door and stair data hold more
     * states, such as hinge and shape, than are kept here.
     */
    @Override public String toString() {
        String p = props();
        return material + (p.isEmpty() ? "" : "[" + p.toLowerCase(Locale.ROOT) + "]");
    }

    static class Facing extends Data implements Directional {
        private BlockFace facing = BlockFace.NORTH;
        Facing(Material m) { super(m); }
        public BlockFace getFacing() { return facing; }
        public void setFacing(BlockFace facing) { this.facing = facing; }
        @Override String props() { return "facing=" + facing; }
    }

    static class Halves extends Facing implements Bisected {
        private Half half = Half.BOTTOM;
        Halves(Material m) { super(m); }
        public void setHalf(Half half) { this.half = half; }
        @Override String props() { return super.props() + ",half=" + half; }
    }

    static final class StairsData extends Halves implements Stairs { StairsData(Material m) { super(m); } }

    static final class DoorData extends Halves implements Door { DoorData(Material m) { super(m); } }

    static final class BedData extends Facing implements Bed {
        private Part part = Part.FOOT;
        BedData(Material m) { super(m); }
        public void setPart(Part part) { this.part = part; }
        @Override String props() { return super.props() + ",part=" + part; }
    }

    static final class AxisData extends Data implements Orientable {
        private Axis axis = Axis.Y;
        AxisData(Material m) { super(m); }
        public Axis getAxis() { return axis; }
        public void setAxis(Axis axis) { this.axis = axis; }
        @Override String props() { return "axis=" + axis; }
    }
}
