// Paper API stand-in (stubs/, not part of the plug-in): a key in a plug-in's namespace, printed as namespace:key.
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.Plugin;

/**
 * Paper throws on invalid characters, but this stub accepts any namespace or key.
 */
public record NamespacedKey(String namespace, String key) {
    public NamespacedKey(Plugin plugin, String key) { this(plugin.getName().toLowerCase(Locale.ROOT), key); }

    @Override public String toString() { return namespace + ":" + key; }
}
