// Paper API stand-in (stubs/, not part of the plug-in): a block's data.
package org.bukkit.block.data;

import org.bukkit.Material;

public interface BlockData extends Cloneable {
    Material getMaterial();
    BlockData clone();
}
