// Paper API stand-in (stubs/, not part of the plug-in): a stairs block.
package org.bukkit.block.data.type;

import org.bukkit.block.data.Bisected;
import org.bukkit.block.data.Directional;

public interface Stairs extends Bisected, Directional {}
