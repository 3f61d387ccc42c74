// Paper API stand-in (stubs/, not part of the plug-in): material tags, by the names of the stand-in's materials.
package org.bukkit;

public interface Tag<T extends Keyed> extends Keyed {
    Tag<Material> PLANKS = m -> m.name().endsWith("_PLANKS");
    Tag<Material> LOGS = m -> m.name().endsWith("_LOG");

    boolean isTagged(T item);
}
