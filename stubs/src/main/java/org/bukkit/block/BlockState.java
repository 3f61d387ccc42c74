// Paper API stand-in (stubs/, not part of the plug-in): a block's state.
package org.bukkit.block;

public interface BlockState {}
