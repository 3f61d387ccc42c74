/*
 * Sets up the plugin when it is enabled and then serves as the shared helper hub for its
 * listeners. onEnable creates the PDC and recipe keys, the item builder and Protect, registers the
 * shaped recipes, and hooks one DropManager into both itself and BoxListener. The plugin holds all
 * mutable state in memory: cooldowns keyed "uuid:what", a per-player window of drop timestamps for
 * the hourly quota, and the particles disabled at startup. The /hd command gives items, lists
 * houses and reloads the config; a reload also rebuilds the recipes.
 */
package com.torvelix.housedrop;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Tag;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

/** House Drop — house blueprints whose houses fall from the sky onto the chosen spot. */
public final class HouseDropPlugin extends JavaPlugin {

    public NamespacedKey keyItemId;   // PDC tag: "box1" | "box2" | "blueprint"
    public NamespacedKey keyHouse;    // PDC tag: house id on paper blueprints
    public NamespacedKey recipeKeyBox1;
    public NamespacedKey recipeKeyBox2;

    public HDItems items;
    public Protect protect;

    /**
     * Maps "uuid:what" to an expiry time in epoch milliseconds; an entry is only ever overwritten,
     * never removed.
     */
    private final Map<String, Long> cooldowns = new HashMap<>();
    /**
     * Accepted drop timestamps per player, oldest at the head, newest at the tail.
     */
    private final Map<UUID, Deque<Long>> dropHistory = new HashMap<>();
    /**
     * Filled once by auditParticles; safeParticle consults it on every call.
     */
    private final List<Particle> brokenParticles = new ArrayList<>();

    public static final Component PREFIX = Component.text("✦ HouseDrop » ",
            NamedTextColor.DARK_GREEN, TextDecoration.BOLD).decoration(TextDecoration.ITALIC, false);

    @Override
    public void onEnable() {
        // Writes the bundled default config only if no config file exists yet.
        saveDefaultConfig();
        keyItemId = new NamespacedKey(this, "item_id");
        keyHouse = new NamespacedKey(this, "house");
        recipeKeyBox1 = new NamespacedKey(this, "box1_recipe");
        recipeKeyBox2 = new NamespacedKey(this, "box2_recipe");

        // Keys must be set before this line and items must exist before registerRecipes, because
        // the recipe results are built by HDItems, which tags them with keyItemId.
        items = new HDItems(this);
        protect = new Protect(this);

        registerRecipes();

        // The same DropManager instance is handed to BoxListener, so both listeners share its
        // state.
        DropManager drops = new DropManager(this);
        getServer().getPluginManager().registerEvents(drops, this);
        getServer().getPluginManager().registerEvents(new BoxListener(this, drops), this);

        getLogger().info("HouseDrop online — " + enabledHouses().size() + " of "
                + Houses.all().size() + " houses enabled, protection mode "
                + getConfig().getString("protection.mode", "sample") + ".");
        auditParticles();
    }

    // ── Shaped crafting ─────────────────────────────────────────────────

    private void registerRecipes() {
        // Removing both recipes first lets a reload add them again under the same keys. It also
        // means a recipe switched off in config disappears instead of lingering.
        Bukkit.removeRecipe(recipeKeyBox1);
        Bukkit.removeRecipe(recipeKeyBox2);

        // Starter: planks top and bottom, dirt either side of a log.
        if (getConfig().getBoolean("boxes.starter-recipe-enabled", true)) {
            ShapedRecipe r1 = new ShapedRecipe(recipeKeyBox1, items.box(1));
            r1.shape("PPP", "DLD", "PPP");
            r1.setIngredient('P', new RecipeChoice.MaterialChoice(Tag.PLANKS));
            r1.setIngredient('D', Material.DIRT);
            r1.setIngredient('L', new RecipeChoice.MaterialChoice(Tag.LOGS));
            Bukkit.addRecipe(r1);
        }
        // Mansion: copper corners, gold top and bottom, planks either side of an iron block.
        if (getConfig().getBoolean("boxes.mansion-recipe-enabled", true)) {
            ShapedRecipe r2 = new ShapedRecipe(recipeKeyBox2, items.box(2));
            r2.shape("CGC", "WIW", "CGC");
            r2.setIngredient('C', Material.COPPER_INGOT);
            r2.setIngredient('G', Material.GOLD_INGOT);
            r2.setIngredient('W', new RecipeChoice.MaterialChoice(Tag.PLANKS));
            r2.setIngredient('I', Material.IRON_BLOCK);
            Bukkit.addRecipe(r2);
        }
    }

    private void auditParticles() {
        Particle[] used = {Particle.HAPPY_VILLAGER, Particle.LARGE_SMOKE};
        for (Particle p : used) {
            // Particles that need no data report Void.class. Any other type is recorded so that
            // safeParticle skips it, rather than calling spawnParticle without the data it needs.
            if (p.getDataType() != Void.class) {
                getLogger().warning("Particle " + p.name() + " requires data ("
                        + p.getDataType().getSimpleName() + ") on this server version — that effect is disabled.");
                brokenParticles.add(p);
            }
        }
    }

    public void safeParticle(World w, Particle p, Location loc, int count,
                             double dx, double dy, double dz, double speed) {
        // A disabled particle is dropped silently, so callers need no version checks.
        if (brokenParticles.contains(p)) return;
        w.spawnParticle(p, loc, count, dx, dy, dz, speed);
    }

    // ── Config helpers ──────────────────────────────────────────────────

    public int cfgI(String path, int def) { return getConfig().getInt(path, def); }
    public double cfgD(String path, double def) { return getConfig().getDouble(path, def); }

    public boolean houseEnabled(Houses.House h) {
        // A house with no entry under "houses." counts as enabled.
        return getConfig().getBoolean("houses." + h.id(), true);
    }

    public List<Houses.House> enabledHouses() {
        List<Houses.House> out = new ArrayList<>();
        for (Houses.House h : Houses.all()) if (houseEnabled(h)) out.add(h);
        return out;
    }

    /**
     * Returns null when no enabled house of that tier exists, so callers must handle that case;
     * otherwise it picks uniformly from the filtered pool.
     */
    public Houses.House randomEnabled(int tier) {
        List<Houses.House> pool = Houses.ofTier(tier, this::houseEnabled);
        if (pool.isEmpty()) return null;
        return pool.get(ThreadLocalRandom.current().nextInt(pool.size()));
    }

    // ── Anti-abuse: per-player hourly drop quota ────────────────────────

    /** True if this player may trigger another drop right now. */
    public boolean tryDropQuota(Player p) {
        // The default of 0, or any negative value, switches the quota off entirely.
        int max = cfgI("drops.max-per-hour", 0);
        if (max <= 0 || p.hasPermission("housedrop.bypass")) return true;
        long now = System.currentTimeMillis();
        Deque<Long> hist = dropHistory.computeIfAbsent(p.getUniqueId(), k -> new ArrayDeque<>());
        while (!hist.isEmpty() && now - hist.peekFirst() > 3_600_000L) hist.pollFirst();
        if (hist.size() >= max) return false;
        // A successful check consumes the slot immediately; refundDropQuota gives it back if the
        // drop then fails.
        hist.addLast(now);
        return true;
    }

    /** Refund the most recent quota slot. */
    public void refundDropQuota(Player p) {
        Deque<Long> hist = dropHistory.get(p.getUniqueId());
        // pollLast removes the newest stamp, which is the one tryDropQuota just added if no other
        // drop was recorded in between.
        if (hist != null && !hist.isEmpty()) hist.pollLast();
    }

    // ── Item lookups ────────────────────────────────────────────────────

    public String itemId(ItemStack s) {
        // Returns null for a null stack, a stack without meta or an untagged stack.
        if (s == null || !s.hasItemMeta()) return null;
        return s.getItemMeta().getPersistentDataContainer()
                .get(keyItemId, PersistentDataType.STRING);
    }

    public NamespacedKey boxKey(Block b) {
        // The key encodes only the coordinates, for example "box_10_64_-3"; it is stored in that
        // block's chunk container, so the chunk keeps it apart from other worlds.
        return new NamespacedKey(this, "box_" + b.getX() + "_" + b.getY() + "_" + b.getZ());
    }

    /** 0 = not a registered box; otherwise the tier stored for it. */
    public int boxTier(Block b) {
        if (b == null) return 0;
        Material m = b.getType();
        // The material check runs first, so a box that was broken or replaced reads as 0 even if
        // its chunk tag remains.
        if (m != Material.CARTOGRAPHY_TABLE && m != Material.SMITHING_TABLE) return 0;
        Byte tier = b.getChunk().getPersistentDataContainer().get(boxKey(b), PersistentDataType.BYTE);
        return tier == null ? 0 : tier;
    }

    public boolean tryCooldown(Player p, String what, long ms) {
        long now = System.currentTimeMillis();
        String k = p.getUniqueId() + ":" + what;
        Long until = cooldowns.get(k);
        // While now is before the stored expiry, the call fails and leaves the expiry unchanged;
        // only a successful call starts a new window.
        if (until != null && until > now) return false;
        cooldowns.put(k, now + ms);
        return true;
    }

    public boolean tryCooldownSeconds(Player p, String what, String path, double def) {
        // Seconds become truncated milliseconds: 1.5 gives 1500. A value below 0.001 gives 0,
        // which never blocks.
        return tryCooldown(p, what, (long) (cfgD(path, def) * 1000));
    }

    public void give(Player p, ItemStack stack) {
        // addItem returns whatever did not fit, and that remainder is dropped at the player's feet
        // so nothing is lost.
        for (ItemStack left : p.getInventory().addItem(stack).values())
            p.getWorld().dropItemNaturally(p.getLocation(), left);
    }

    // ── Admin commands ──────────────────────────────────────────────────

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The permission is checked before anything else, so even help is hidden from non-admins.
        if (!sender.hasPermission("housedrop.admin")) {
            sender.sendMessage(PREFIX.append(Component.text("Nope.", NamedTextColor.GRAY)));
            return true;
        }
        if (args.length == 0 || args[0].equalsIgnoreCase("help")) {
            sender.sendMessage(Component.text("/hd give <box1|box2> [player] [count] | "
                    + "/hd blueprint <houseId> [player] | /hd list | /hd reload", NamedTextColor.GRAY));
            return true;
        }
        switch (args[0].toLowerCase()) {
            case "give" -> {
                if (args.length < 2 || !(args[1].equalsIgnoreCase("box1") || args[1].equalsIgnoreCase("box2"))) {
                    sender.sendMessage(Component.text("/hd give <box1|box2> [player] [count]", NamedTextColor.GRAY));
                    return true;
                }
                // resolveTarget reports its own error, so a null result just ends the command.
                Player target = resolveTarget(sender, args, 2);
                if (target == null) return true;
                int count = 1;
                if (args.length >= 4) {
                    // The count is clamped to 1 through 64: "100" becomes 64 and "-5" becomes 1.
                    // Text that is not a number leaves the count at 1.
                    try { count = Math.max(1, Math.min(64, Integer.parseInt(args[3]))); }
                    catch (NumberFormatException ignored) {}
                }
                ItemStack box = items.box(args[1].equalsIgnoreCase("box1") ? 1 : 2);
                box.setAmount(count);
                give(target, box);
                sender.sendMessage(PREFIX.append(Component.text(
                        "Gave " + count + "× " + args[1].toLowerCase() + " to " + target.getName(),
                        NamedTextColor.GRAY)));
            }
            case "blueprint" -> {
                if (args.length < 2) {
                    sender.sendMessage(Component.text("/hd blueprint <houseId> [player]", NamedTextColor.GRAY));
                    return true;
                }
                // Ids are matched in lower case, so "Cottage" and "cottage" find the same house.
                Houses.House h = Houses.byId(args[1].toLowerCase());
                if (h == null) {
                    sender.sendMessage(PREFIX.append(Component.text("Unknown house. Try /hd list", NamedTextColor.GRAY)));
                    return true;
                }
                Player target = resolveTarget(sender, args, 2);
                if (target == null) return true;
                give(target, items.blueprint(h));
                sender.sendMessage(PREFIX.append(Component.text(
                        "Gave blueprint " + h.id() + " to " + target.getName(), NamedTextColor.GRAY)));
            }
            case "list" -> {
                for (Houses.House h : Houses.all()) {
                    boolean on = houseEnabled(h);
                    // The id is padded to 16 columns and the label to 22, so the list lines up in
                    // a monospaced console.
                    sender.sendMessage(Component.text(
                            String.format("%-16s tier %d  %-22s %s", h.id(), h.tier(), h.label(),
                                    on ? "" : "(disabled)"),
                            on ? (h.tier() == 2 ? NamedTextColor.GOLD : NamedTextColor.GREEN)
                               : NamedTextColor.DARK_GRAY));
                }
            }
            case "reload" -> {
                reloadConfig();
                // Recipes are rebuilt so that changed recipe toggles take effect without a
                // restart.
                registerRecipes();
                sender.sendMessage(PREFIX.append(Component.text(
                        "Config reloaded — " + enabledHouses().size() + " houses enabled.", NamedTextColor.GRAY)));
            }
            default -> sender.sendMessage(Component.text("/hd help", NamedTextColor.GRAY));
        }
        return true;
    }

    private Player resolveTarget(CommandSender sender, String[] args, int idx) {
        if (args.length > idx) {
            // Only an online player whose name matches exactly is found; otherwise the sender is
            // told and null is returned.
            Player t = Bukkit.getPlayerExact(args[idx]);
            if (t == null) sender.sendMessage(PREFIX.append(
                    Component.text("Player not online: " + args[idx], NamedTextColor.GRAY)));
            return t;
        }
        // With no name given, a player sender targets themselves; the console must name a player.
        if (sender instanceof Player p) return p;
        sender.sendMessage(PREFIX.append(Component.text("Console must name a player.", NamedTextColor.GRAY)));
        return null;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // The suggestions are full fixed lists, not filtered by what has already been typed.
        if (args.length == 1) return List.of("give", "blueprint", "list", "reload", "help");
        if (args.length == 2 && args[0].equalsIgnoreCase("give")) return List.of("box1", "box2");
        if (args.length == 2 && args[0].equalsIgnoreCase("blueprint")) {
            List<String> ids = new ArrayList<>();
            for (Houses.House h : Houses.all()) ids.add(h.id());
            return ids;
        }
        return List.of();
    }
}
