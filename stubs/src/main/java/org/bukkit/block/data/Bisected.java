// Paper API stand-in (stubs/, not part of the plug-in): block data with a top and a bottom half.
package org.bukkit.block.data;

public interface Bisected extends BlockData {
    void setHalf(Half half);

    enum Half { TOP, BOTTOM }
}
