// Paper API stand-in (stubs/, not part of the plug-in): a scheduled task.
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}
