// Paper API stand-in (stubs/, not part of the plug-in): a plug-in's config, read by dotted path (Paper declares the getters on MemorySection).
package org.bukkit.configuration.file;

import java.util.Map;

public abstract class FileConfiguration {
    private final Object root;

    protected FileConfiguration(Object root) { this.root = root; }

    private Object get(String path) {
        Object o = root;
        for (String part : path.split("\\.")) o = o instanceof Map<?, ?> m ? m.get(part) : null;
        return o;
    }

    public String getString(String path, String def) { Object o = get(path); return o == null ? def : o.toString(); }
    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean b ? b : def; }
    public int getInt(String path, int def) { return get(path) instanceof Number n ? n.intValue() : def; }
    public double getDouble(String path, double def) { return get(path) instanceof Number n ? n.doubleValue() : def; }
}
