// Paper API stand-in (stubs/, not part of the plug-in): a thing with a namespaced key (no key is read here).
package org.bukkit;

/**
 * Paper's Keyed declares getKey, which this stub leaves out.
 */
public interface Keyed {}
