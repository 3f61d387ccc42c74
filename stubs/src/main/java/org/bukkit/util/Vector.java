// Paper API stand-in (stubs/, not part of the plug-in): a velocity (the stand-in moves entities up and down only).
package org.bukkit.util;

public class Vector {
    private final double y;

    /**
     * x and z are dropped; Paper keeps all three.
     */
    public Vector(double x, double y, double z) { this.y = y; }

    public double getY() { return y; }
}
