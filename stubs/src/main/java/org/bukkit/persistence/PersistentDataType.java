// Paper API stand-in (stubs/, not part of the plug-in): the types of stored values (the stand-in keeps them as they are).
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {
    PersistentDataType<Byte, Byte> BYTE = new PersistentDataType<>() {};
    PersistentDataType<String, String> STRING = new PersistentDataType<>() {};
}
