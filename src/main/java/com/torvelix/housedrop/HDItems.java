/*
 * Builds the plugin's custom item stacks: reusable box items and one-shot paper blueprints for a
 * given house. Both kinds pass through tagged, which sets the bold name and gray non-italic lore,
 * appends a trailing italic "HouseDrop" footer, turns on the enchantment glint and writes a string
 * id under the plugin's keyItemId. That id is what plugin.itemId later reads to recognise the
 * stack. Blueprints also carry the house id under keyHouse. The plugin's keys must exist before
 * any builder runs.
 */
package com.torvelix.housedrop;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/** Builders for the three HouseDrop item types. */
public final class HDItems {

    private final HouseDropPlugin plugin;

    public HDItems(HouseDropPlugin plugin) {
        this.plugin = plugin;
    }

    /** A craftable, reusable blueprint dispenser. tier: 1 = starter, 2 = mansion. */
    public ItemStack box(int tier) {
        // Any tier other than 1 gives the mansion variant: tier 2, and also tier 0 or 5, produces
        // a smithing table tagged "box2".
        boolean starter = tier == 1;
        Material mat = starter ? Material.CARTOGRAPHY_TABLE : Material.SMITHING_TABLE;
        String id = starter ? "box1" : "box2";
        Component name = Component.text(starter ? "✦ Starter Homes Box" : "★ Mansion Box",
                        starter ? NamedTextColor.GREEN : NamedTextColor.GOLD, TextDecoration.BOLD)
                .decoration(TextDecoration.ITALIC, false);
        List<String> lore = List.of(
                "Place it and right-click for a",
                "random house blueprint. Unlimited!",
                starter ? "Prints: cozy starter homes" : "Prints: two-story mansions"
        );
        return tagged(mat, id, name, lore, true);
    }

    /** A one-shot paper blueprint for a specific house. */
    public ItemStack blueprint(Houses.House h) {
        boolean starter = h.tier() == 1;
        ItemStack s = tagged(Material.PAPER, "blueprint",
                Component.text("✦ Blueprint: " + h.label(),
                                starter ? NamedTextColor.GREEN : NamedTextColor.GOLD, TextDecoration.BOLD)
                        .decoration(TextDecoration.ITALIC, false),
                List.of(
                        "Right-click the ground where the",
                        "front door should go — your new",
                        "home falls from the sky."
                ), true);
        // The house id is written into a fresh meta copy, and setItemMeta stores it back on the
        // stack, because changes to an ItemMeta only apply once it is set again.
        ItemMeta meta = s.getItemMeta();
        meta.getPersistentDataContainer().set(plugin.keyHouse, PersistentDataType.STRING, h.id());
        s.setItemMeta(meta);
        return s;
    }

    /**
     * Builds a stack of one, with id as the PDC tag; every caller here passes glint as true.
     */
    private ItemStack tagged(Material mat, String id, Component name, List<String> lore, boolean glint) {
        ItemStack s = new ItemStack(mat);
        ItemMeta m = s.getItemMeta();
        m.displayName(name);
        List<Component> loreComps = new ArrayList<>();
        for (String line : lore) {
            loreComps.add(Component.text(line, NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false));
        }
        // The footer always comes last, after the caller's lines, in a fixed sea-green colour.
        loreComps.add(Component.text("HouseDrop", TextColor.color(0x2E8B57))
                .decoration(TextDecoration.ITALIC, true));
        m.lore(loreComps);
        if (glint) m.setEnchantmentGlintOverride(true);
        // This tag is the only marker plugin.itemId checks, so the display name can change without
        // breaking item recognition.
        m.getPersistentDataContainer().set(plugin.keyItemId, PersistentDataType.STRING, id);
        s.setItemMeta(m);
        return s;
    }
}
