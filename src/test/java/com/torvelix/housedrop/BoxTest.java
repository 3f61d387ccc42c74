/*
 * Exercises the box blocks: placing a given box registers it, breaking it gives back the named box
 * item, and right-clicking it puts a random blueprint of the box's tier into the clicker's
 * inventory, subject to a cooldown, permissions and which houses are enabled.
 */
package com.torvelix.housedrop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Placing and breaking boxes, and printing blueprints from them. */
class BoxTest {

    private static Console withBoxes() throws Exception {
        Console c = new Console();
        // The starter box lands in slot 0 and the mansion box in slot 1, which hold 1 later
        // selects.
        c.run("join Alex op", "hd give box1 Alex", "hd give box2 Alex");
        return c;
    }

    @Test
    void placedBoxesRegisterAndBreakBackIntoBoxes() throws Exception {
        Console c = withBoxes();
        assertTrue(c.run("place Alex 3 65 3").contains("[Alex] ✦ HouseDrop » Box placed!"));
        assertTrue(c.run("hold Alex 1", "place Alex 5 65 3").contains("Box placed!"));
        // Both boxes were used up; a stack at amount 0 prints as empty.
        assertEquals("", c.run("inv Alex"));
        assertTrue(c.run("break Alex 3 65 3").contains("[world] dropped 1 CARTOGRAPHY_TABLE \"✦ Starter Homes Box\" at 3 65 3"));
        assertTrue(c.run("break Alex 5 65 3").contains("[world] dropped 1 SMITHING_TABLE \"★ Mansion Box\" at 5 65 3"));
        assertEquals("AIR\n", c.run("block 3 65 3"));

        c.run("setblock 7 65 3 cartography_table");
        // A cartography table set directly was never registered, so clicking it does nothing and
        // breaking it drops a plain, unnamed item.
        assertEquals("", c.run("click Alex 7 65 3"));
        assertTrue(c.run("break Alex 7 65 3").contains("[world] dropped 1 CARTOGRAPHY_TABLE at 7 65 3"));
    }

    @Test
    void clickingABoxPrintsABlueprintOfItsTier() throws Exception {
        Console c = withBoxes();
        c.run("place Alex 3 65 3", "hold Alex 1", "place Alex 5 65 3", "join Bo");
        assertTrue(c.run("click Alex 3 65 3").matches("(?s).*Blueprint printed: (Cozy Cabin|Trapper's Hut|Birch Bungalow|Dirt-Cheap Special) — .*"));
        // A second click straight away meets the printer cooldown.
        assertTrue(c.run("click Alex 3 65 3").contains("[Alex action bar] ⌛ The printer is still warming up…"));
        assertTrue(c.run("click Bo 5 65 3").matches("(?s).*Blueprint printed: (Stonebrook Manor|Copper Chateau|Quartz Villa) — .*"));
        assertTrue(c.run("inv Alex").matches("0 1 PAPER \"✦ Blueprint: .*\"\n"));

        c.run("perm Bo housedrop.mansion false");
        assertTrue(c.run("click Bo 5 65 3").contains("[Bo action bar] You don't have permission to use the Mansion Box."));
        c.run("perm Bo housedrop.use false");
        assertTrue(c.run("click Bo 3 65 3").contains("[Bo action bar] You don't have permission to use this box."));
        // Only Bo's first paper is there; both refused clicks gave nothing.
        assertTrue(c.run("inv Bo").matches("0 1 PAPER \"[^\n]*\"\n"));

        for (String id : new String[]{"cozy_cabin", "trappers_hut", "birch_bungalow", "dirt_cheap"}) c.set(id + ": true", id + ": false");
        // Cy has not clicked before, so the refusal comes from every tier-1 house being disabled.
        assertTrue(c.run("join Cy", "click Cy 3 65 3").contains("[Cy] ✦ HouseDrop » No houses of this tier are enabled on this server."));
    }
}
