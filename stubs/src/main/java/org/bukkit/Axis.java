// Paper API stand-in (stubs/, not part of the plug-in): block axes.
package org.bukkit;

public enum Axis { X, Y, Z }
