// Paper API stand-in (stubs/, not part of the plug-in): block data along an axis.
package org.bukkit.block.data;

import org.bukkit.Axis;

public interface Orientable extends BlockData {
    Axis getAxis();
    void setAxis(Axis axis);
}
