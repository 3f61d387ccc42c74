// Paper API stand-in (stubs/, not part of the plug-in): static access to the running stand-in server.
package org.bukkit;

import java.util.UUID;

import com.torvelix.standin.StandIn;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static StandIn server;

    private Bukkit() {}

    public static void setServer(Server s) { server = (StandIn) s; }
    public static Server getServer() { return server; }
    public static PluginManager getPluginManager() { return server; }
    public static BukkitScheduler getScheduler() { return server; }
    public static Player getPlayerExact(String name) { return server.players.get(name); }
    public static Entity getEntity(UUID uuid) { return server.world.entities.get(uuid); }

    public static boolean addRecipe(Recipe recipe) {
        // A recipe other than a ShapedRecipe fails this cast, unlike Paper, which accepts other
        // recipe types.
        ShapedRecipe r = (ShapedRecipe) recipe;
        return server.recipes.putIfAbsent(r.getKey(), r) == null;
    }

    public static boolean removeRecipe(NamespacedKey key) { return server.recipes.remove(key) != null; }
}
