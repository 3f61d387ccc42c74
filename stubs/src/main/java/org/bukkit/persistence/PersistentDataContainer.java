// Paper API stand-in (stubs/, not part of the plug-in): values stored under namespaced keys.
package org.bukkit.persistence;

import org.bukkit.NamespacedKey;

public interface PersistentDataContainer {
    <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value);
    void remove(NamespacedKey key);
    <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type);
}
