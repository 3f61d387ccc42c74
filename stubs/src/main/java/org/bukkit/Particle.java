// Paper API stand-in (stubs/, not part of the plug-in): the particles HouseDrop shows; neither takes data.
package org.bukkit;

public enum Particle {
    HAPPY_VILLAGER, LARGE_SMOKE;

    public Class<?> getDataType() { return Void.class; }
}
