// Paper API stand-in (stubs/, not part of the plug-in): a 16x16 column of the world, with its own data container.
package org.bukkit;

import org.bukkit.persistence.PersistentDataContainer;

public interface Chunk {
    PersistentDataContainer getPersistentDataContainer();
}
