/*
 * Drives the plug-in through Console, which feeds console lines to the server and returns only
 * what was printed since its previous call, then checks that text, config.yml and player
 * inventories. Each test builds its own Console with a fresh plugins folder. Console.set edits
 * config.yml and runs hd reload, so lines after it see the new settings.
 */
package com.torvelix.housedrop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** Enabling, the /hd commands, tab completion, recipe discovery and crafting. */
class AdminTest {
    /**
     * Nine grid cells read row by row from the top left, after the crafting player's name; the
     * discovery test swaps the name by text replacement.
     */
    static final String STARTER = "craft Alex OAK_PLANKS BIRCH_PLANKS OAK_PLANKS DIRT SPRUCE_LOG DIRT OAK_PLANKS OAK_PLANKS OAK_PLANKS";

    @Test
    void enablingLogsTheHousesAndWritesTheConfig() throws Exception {
        Console c = new Console();
        // enabling holds everything printed while the plug-in loaded and enabled, because the
        // constructor's first run() is given no lines.
        assertTrue(c.enabling.contains("[HouseDrop] HouseDrop online — 7 of 7 houses enabled, protection mode sample."));
        assertTrue(Files.readString(c.config).contains("mode: sample"));
    }

    @Test
    void giveAndBlueprintFillTheNamedPlayersInventory() throws Exception {
        Console c = new Console();
        c.run("join Alex");
        assertTrue(c.run("hd give box1 Alex 2").contains("Gave 2× box1 to Alex"));
        assertTrue(c.run("hd blueprint nope Alex").contains("Unknown house"));
        c.run("hd blueprint stone_manor Alex");
        // The two boxes given earlier stack in slot 0 and the blueprint takes the first free slot,
        // 1; the unknown id added nothing.
        assertEquals("0 2 CARTOGRAPHY_TABLE \"✦ Starter Homes Box\"\n1 1 PAPER \"✦ Blueprint: Stonebrook Manor\"\n", c.run("inv Alex"));
    }

    @Test
    void listShowsWhatReloadDisabled() throws Exception {
        Console c = new Console();
        assertTrue(c.set("cozy_cabin: true", "cozy_cabin: false").contains("Config reloaded — 6 houses enabled."));
        String list = c.run("hd list");
        // (?s) lets .* span the remaining rows, so this demands that cozy_cabin is the first row
        // and is marked disabled.
        assertTrue(list.matches("(?s)cozy_cabin +tier 1 +Cozy Cabin +\\(disabled\\)\n.*"), list);
        assertFalse(list.contains("stone_manor      tier 2  Stonebrook Manor       (disabled)"));
    }

    @Test
    void onlyAdminsRunCommands() throws Exception {
        Console c = new Console();
        c.run("join Bo", "join Alex op");
        // Bo is neither op nor granted a node, so he is refused; replies to a player sender carry
        // its name in brackets.
        assertTrue(c.run("as Bo hd list").contains("[Bo] ✦ HouseDrop » Nope."));
        c.run("perm Bo housedrop.admin true");
        // With no player named, give goes to the sender.
        assertTrue(c.run("as Bo hd give box2").contains("Gave 1× box2 to Bo"));
        assertTrue(c.run("as Alex hd list").contains("[Alex] quartz_villa"));
    }

    @Test
    void tabCompletesSubcommandsAndHouseIds() throws Exception {
        Console c = new Console();
        assertEquals("give blueprint list reload help\n", c.run("tab hd "));
        assertEquals("cozy_cabin copper_chateau\n", c.run("tab hd blueprint c"));
    }

    @Test
    void joiningDiscoversTheEnabledRecipes() throws Exception {
        Console c = new Console();
        assertTrue(c.run("join Alex").contains("[Alex] new recipe: housedrop:box1_recipe\n[Alex] new recipe: housedrop:box2_recipe\n"));
        // Turning the starter recipe off also removes it from crafting, not only from what new
        // joiners discover.
        c.set("starter-recipe-enabled: true", "starter-recipe-enabled: false");
        String bo = c.run("join Bo");
        assertFalse(bo.contains("box1_recipe"));
        assertTrue(bo.contains("[Bo] new recipe: housedrop:box2_recipe"));
        assertTrue(c.run(STARTER.replace("Alex", "Bo")).contains("No recipe matches"));
    }

    @Test
    void craftingGridsGiveTheBoxes() throws Exception {
        Console c = new Console();
        c.run("join Alex");
        assertTrue(c.run(STARTER).contains("Alex crafted 1 CARTOGRAPHY_TABLE \"✦ Starter Homes Box\""));
        c.run("craft Alex COPPER_INGOT GOLD_INGOT COPPER_INGOT DARK_OAK_PLANKS IRON_BLOCK OAK_PLANKS COPPER_INGOT GOLD_INGOT COPPER_INGOT");
        // Same outline as STARTER but with oak in the top middle and dirt in the centre, so it
        // lacks the birch and spruce cells.
        assertTrue(c.run("craft Alex OAK_PLANKS OAK_PLANKS OAK_PLANKS DIRT DIRT DIRT OAK_PLANKS OAK_PLANKS OAK_PLANKS").contains("No recipe matches"));
        assertEquals("0 1 CARTOGRAPHY_TABLE \"✦ Starter Homes Box\"\n1 1 SMITHING_TABLE \"★ Mansion Box\"\n", c.run("inv Alex"));
    }
}
