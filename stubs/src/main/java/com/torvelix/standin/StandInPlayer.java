// Stand-in Paper server (stubs/, not part of the plug-in): a player, whose messages are printed as [Name] text.
package com.torvelix.standin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.kyori.adventure.text.Component;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;

public final class StandInPlayer extends Ent implements Player {
    private final String name;
    private final boolean op;
    final Map<String, Boolean> perms = new HashMap<>();
    private final Inv inventory = new Inv(36);
    private final Set<NamespacedKey> recipes = new HashSet<>();
    int held;

    StandInPlayer(StandIn server, String name, boolean op, Location at) {
        super(server, at);
        this.name = name;
        this.op = op;
    }

    public String getName() { return name; }
    public Inv getInventory() { return inventory; }
    /**
     * This stub always adds a fixed 1.62 above the feet, unlike Paper, where eye height changes
     * with pose, such as sneaking.
     */
    public Location getEyeLocation() { return getLocation().add(0, 1.62, 0); }
    /**
     * This is always true here, unlike Paper, where it turns false once the player has left.
     */
    public boolean isOnline() { return true; }

    public boolean discoverRecipe(NamespacedKey recipe) {
        if (!server.recipes.containsKey(recipe) || !recipes.add(recipe)) return false;
        server.out.println("[" + name + "] new recipe: " + recipe);
        return true;
    }

    /** What perm set, else plugin.yml's default for the node; a node it doesn't name is for ops. */
    public boolean hasPermission(String node) {
        Boolean set = perms.get(node);
        if (set != null) return set;
        return switch (server.permissionDefault(node)) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }

    @Override public void sendMessage(Component message) { server.out.println("[" + name + "] " + StandIn.plain(message)); }
    @Override public void sendActionBar(Component message) { server.out.println("[" + name + " action bar] " + StandIn.plain(message)); }
}
