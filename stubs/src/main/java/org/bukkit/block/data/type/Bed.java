// Paper API stand-in (stubs/, not part of the plug-in): a bed half.
package org.bukkit.block.data.type;

import org.bukkit.block.data.Directional;

public interface Bed extends Directional {
    void setPart(Part part);

    enum Part { HEAD, FOOT }
}
