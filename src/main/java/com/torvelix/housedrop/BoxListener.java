/*
 * Handles box blocks and blueprint items. Joining unlocks the two box recipes when their config
 * flags allow it. Placing a box item stores its tier as a byte in the chunk's persistent data
 * under the block's key. Breaking it removes that entry and drops the matching box item.
 * Right-clicking a stored box checks permissions, picks a random enabled house of that tier,
 * applies a print cooldown and hands over a blueprint. Right-clicking a block with a blueprint
 * runs permission, enabled, quota and cooldown checks, then passes the house to the drop manager;
 * the blueprint is used up only if that call succeeds.
 */
package com.torvelix.housedrop;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;

/** Box placement / use, blueprint dropping, recipe discovery. */
public final class BoxListener implements Listener {

    private final HouseDropPlugin plugin;
    /**
     * The boolean from this manager's drop call decides whether the quota is refunded or a
     * blueprint is consumed.
     */
    private final DropManager drops;

    public BoxListener(HouseDropPlugin plugin, DropManager drops) {
        this.plugin = plugin;
        this.drops = drops;
    }

    /* ----------------------------- recipes ----------------------------- */

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        // Both flags default to true, so a config without these keys unlocks both recipes.
        if (plugin.getConfig().getBoolean("boxes.starter-recipe-enabled", true)) {
            e.getPlayer().discoverRecipe(plugin.recipeKeyBox1);
        }
        if (plugin.getConfig().getBoolean("boxes.mansion-recipe-enabled", true)) {
            e.getPlayer().discoverRecipe(plugin.recipeKeyBox2);
        }
    }

    /* ----------------------------- placing ----------------------------- */

    @EventHandler(ignoreCancelled = true)
    public void onPlace(BlockPlaceEvent e) {
        // While Protect reports probing, placements neither record a box tier nor send feedback.
        if (Protect.isProbing()) return;
        String id = plugin.itemId(e.getItemInHand());
        // "box1" maps to 1, "box2" maps to 2, and any other id, including null, maps to 0 and is
        // ignored.
        int tier = "box1".equals(id) ? 1 : "box2".equals(id) ? 2 : 0;
        if (tier == 0) return;

        Block b = e.getBlockPlaced();
        // The tier lives in the chunk's data, keyed per block by boxKey. The break handler removes
        // this same key.
        b.getChunk().getPersistentDataContainer().set(plugin.boxKey(b), PersistentDataType.BYTE, (byte) tier);
        e.getPlayer().sendMessage(HouseDropPlugin.PREFIX.append(
                Component.text("Box placed! Right-click it for a house blueprint.", NamedTextColor.GRAY)));
        b.getWorld().playSound(b.getLocation(), Sound.BLOCK_WOOD_PLACE, 1f, 0.7f);
    }

    /**
     * Breaks that are already cancelled are skipped, so the stored tier stays and no box item is
     * dropped.
     */
    @EventHandler(ignoreCancelled = true)
    public void onBreak(BlockBreakEvent e) {
        if (Protect.isProbing()) return;
        Block b = e.getBlock();
        int tier = plugin.boxTier(b);
        if (tier == 0) return;
        // The entry is removed first so a later block at this spot is not seen as a box.
        b.getChunk().getPersistentDataContainer().remove(plugin.boxKey(b));
        // Normal drops are turned off and replaced by the box item of the stored tier. For
        // example, breaking a tier-2 box gives back a tier-2 box item, centred in the block by the
        // 0.5 offsets.
        e.setDropItems(false);
        b.getWorld().dropItemNaturally(b.getLocation().add(0.5, 0.5, 0.5), plugin.items.box(tier));
    }

    /* ---------------------- right-click use / drop --------------------- */

    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        // Only main-hand events are handled, so one click is not processed twice.
        if (e.getHand() != EquipmentSlot.HAND) return;
        Player p = e.getPlayer();
        Action a = e.getAction();

        // Printing a blueprint from a box.
        if (a == Action.RIGHT_CLICK_BLOCK) {
            Block b = e.getClickedBlock();
            int tier = plugin.boxTier(b);
            if (tier != 0) {
                // The event is cancelled before any permission check, so the block's normal use
                // never happens, even when printing is refused.
                e.setCancelled(true);
                if (!p.hasPermission("housedrop.use")) {
                    p.sendActionBar(Component.text("You don't have permission to use this box.", NamedTextColor.RED));
                    return;
                }
                // A tier-2 box needs both housedrop.use and housedrop.mansion.
                if (tier == 2 && !p.hasPermission("housedrop.mansion")) {
                    p.sendActionBar(Component.text("You don't have permission to use the Mansion Box.", NamedTextColor.RED));
                    return;
                }
                Houses.House h = plugin.randomEnabled(tier);
                if (h == null) {
                    p.sendMessage(HouseDropPlugin.PREFIX.append(
                            Component.text("No houses of this tier are enabled on this server.", NamedTextColor.RED)));
                    return;
                }
                // The cooldown is checked after the house lookup, so it is only reached when
                // something can actually be printed. It uses the "box" key with a 2.0-second
                // default.
                if (!plugin.tryCooldownSeconds(p, "box", "boxes.print-cooldown-seconds", 2.0)) {
                    p.sendActionBar(Component.text("⌛ The printer is still warming up…", NamedTextColor.YELLOW));
                    return;
                }
                ItemStack bp = plugin.items.blueprint(h);
                // addItem returns what did not fit, and those leftovers drop above the box, so a
                // full inventory still gets the blueprint.
                for (ItemStack left : p.getInventory().addItem(bp).values()) {
                    b.getWorld().dropItemNaturally(b.getLocation().add(0.5, 1.2, 0.5), left);
                }
                b.getWorld().playSound(b.getLocation(), Sound.UI_CARTOGRAPHY_TABLE_TAKE_RESULT, 1f, 1f);
                b.getWorld().playSound(b.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 0.6f, 1.6f);
                plugin.safeParticle(b.getWorld(), Particle.HAPPY_VILLAGER,
                        b.getLocation().add(0.5, 1.1, 0.5), 12, 0.3, 0.2, 0.3, 0.0);
                p.sendMessage(HouseDropPlugin.PREFIX.append(
                        Component.text("Blueprint printed: ", NamedTextColor.GRAY)
                                .append(Component.text(h.label(), h.tier() == 2 ? NamedTextColor.GOLD : NamedTextColor.GREEN))
                                .append(Component.text(" — right-click the ground where you want it.", NamedTextColor.GRAY))));
                // Returning here means a click on a box never reaches blueprint handling, even
                // when the player is holding a blueprint.
                return;
            }
        }

        // Using a blueprint to drop a house.
        if (!"blueprint".equals(plugin.itemId(e.getItem()))) return;

        // Clicking air only shows a hint, because a drop needs a clicked block to anchor on.
        if (a == Action.RIGHT_CLICK_AIR) {
            p.sendActionBar(Component.text("✦ Click the ground where the front door should go.", NamedTextColor.YELLOW));
            return;
        }
        if (a != Action.RIGHT_CLICK_BLOCK) return;
        e.setCancelled(true);

        if (!p.hasPermission("housedrop.use")) {
            p.sendActionBar(Component.text("You don't have permission to drop houses.", NamedTextColor.RED));
            return;
        }
        // The house id is read from the blueprint's meta under keyHouse. If the id is missing or
        // unknown, the blueprint is kept and the player gets the smudged message.
        var pdc = e.getItem().getItemMeta().getPersistentDataContainer();
        String houseId = pdc.get(plugin.keyHouse, PersistentDataType.STRING);
        Houses.House h = houseId == null ? null : Houses.byId(houseId);
        if (h == null) {
            p.sendMessage(HouseDropPlugin.PREFIX.append(
                    Component.text("This blueprint is smudged — unknown house.", NamedTextColor.RED)));
            return;
        }
        if (!plugin.houseEnabled(h)) {
            p.sendMessage(HouseDropPlugin.PREFIX.append(
                    Component.text("That house is disabled on this server.", NamedTextColor.RED)));
            return;
        }
        if (h.tier() == 2 && !p.hasPermission("housedrop.mansion")) {
            p.sendActionBar(Component.text("You don't have permission to drop mansions.", NamedTextColor.RED));
            return;
        }
        // The quota is taken before the cooldown check. Each later failure calls refundDropQuota,
        // so only a started drop counts against the hourly limit.
        if (!plugin.tryDropQuota(p)) {
            p.sendMessage(HouseDropPlugin.PREFIX.append(
                    Component.text("You've hit this server's hourly house limit. Blueprint kept.", NamedTextColor.YELLOW)));
            return;
        }
        if (!plugin.tryCooldownSeconds(p, "drop", "drops.cooldown-seconds", 4.0)) {
            p.sendActionBar(Component.text("⌛ The delivery crew is still busy…", NamedTextColor.YELLOW));
            plugin.refundDropQuota(p);
            return;
        }
        // The drop call returns false when the site is unsuitable and has already told the player,
        // so this branch only refunds.
        if (!drops.drop(p, h, e.getClickedBlock())) {
            plugin.refundDropQuota(p);
            return;
        }
        // One blueprint is used up only after a drop has started; reducing the amount to 0 empties
        // the stack.
        e.getItem().setAmount(e.getItem().getAmount() - 1);
        p.sendMessage(HouseDropPlugin.PREFIX.append(
                Component.text("☁ " + h.label() + " inbound — stand clear!", NamedTextColor.GRAY)));
    }
}
