// Paper API stand-in (stubs/, not part of the plug-in): a task that can schedule and cancel itself.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    /**
     * Cancelling before scheduling throws NullPointerException here; Paper throws
     * IllegalStateException.
     */
    public synchronized void cancel() throws IllegalStateException { task.cancel(); }

    public synchronized BukkitTask runTaskTimer(Plugin plugin, long delay, long period)
            throws IllegalArgumentException, IllegalStateException {
        return task = Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period);
    }
}
