// Stand-in Paper server (stubs/, not part of the plug-in): a persistent data container, kept as a map of the values set.
package com.torvelix.standin;

import java.util.HashMap;

import org.bukkit.NamespacedKey;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public final class Pdc extends HashMap<NamespacedKey, Object> implements PersistentDataContainer {
    /**
     * Ignores the type; Bukkit stores values through it.
     */
    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) { put(key, value); }
    public void remove(NamespacedKey key) { super.remove(key); }
    @SuppressWarnings("unchecked")
    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) { return (C) get(key); }
}
