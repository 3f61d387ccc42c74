/*
 * Covers dropping a house from a blueprint: clicking ground takes the blueprint, blocks fall over
 * the following ticks, players inside the footprint are moved out, and the house turns to face the
 * dropping player. It also checks that each refusal keeps the blueprint, how the hourly quota and
 * cooldown interact, how many probe place events the protection check fires in sample, full and
 * off modes, and how Schem stores cells.
 */
package com.torvelix.housedrop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.junit.jupiter.api.Test;

/** Dropping houses, the refusals that keep the blueprint, and the rules they rest on. */
class DropTest {

    @Test
    void blueprintOnTheGroundDropsTheWholeHouseAndRescuesWhoIsInside() throws Exception {
        Console c = new Console();
        // Alex stands south of the site facing north (yaw 180) while Bo stands inside the
        // footprint, so only Bo needs moving out.
        c.run("join Alex", "join Bo", "hd blueprint cozy_cabin Alex", "tp Alex 0.5 65 5.5 180", "tp Bo 0.5 65 -2.5");
        assertTrue(c.run("click Alex").contains("[Alex action bar] ✦ Click the ground where the front door should go."));
        assertTrue(c.run("click Alex 0 64 0").contains("[Alex] ✦ HouseDrop » ☁ Cozy Cabin inbound — stand clear!"));
        assertEquals("", c.run("inv Alex"));
        String landed = c.run("wait 200");
        assertTrue(landed.contains("[Alex] ✦ HouseDrop » Cozy Cabin delivered. Home sweet home!"));
        assertTrue(landed.contains("[Bo action bar] ✦ Delivery complete"));
        assertTrue(!landed.contains("Alex action bar"));
        Location bo = c.server.players.get("Bo").getLocation();
        // Bo was moved from z -2.5 to the block at 0 65 2.
        assertEquals(List.of(0, 65, 2), List.of(bo.getBlockX(), bo.getBlockY(), bo.getBlockZ()));

        Map<Material, Integer> want = new EnumMap<>(Material.class);
        // Expected counts come from the cabin's own schematic; EnumMap iterates in Material order,
        // as the count verb's map does, so the two texts line up.
        for (Schem.Entry e : Houses.byId("cozy_cabin").gen().get().entries()) want.merge(e.data().getMaterial(), 1, Integer::sum);
        StringBuilder counts = new StringBuilder();
        want.forEach((m, n) -> counts.append(n).append(' ').append(m).append('\n'));
        assertEquals(counts.toString(), c.run("count -5 65 -8 5 85 3"));
        assertEquals("OAK_DOOR[facing=south,half=bottom]\n", c.run("block 0 66 0"));
        // The chest lands turned and already filled.
        assertEquals("CHEST[facing=west]\n  0 12 BREAD\n  1 24 TORCH\n  2 6 OAK_SAPLING\n  3 8 COOKED_BEEF\n", c.run("block 2 66 -1"));
    }

    @Test
    void housesTurnToFaceThePlayerAndMansionsAreAnnounced() throws Exception {
        Console c = new Console();
        // Cooldown 0 lets the five drops below follow one another at once.
        c.set("cooldown-seconds: 4.0", "cooldown-seconds: 0");
        c.run("join Alex");
        String[] faces = {"south", "west", "north", "east"};
        int[][] step = {{0, 1}, {-1, 0}, {0, -1}, {1, 0}};
        for (int i = 0; i < 4; i++) {
            int x = 40 * i, dx = step[i][0], dz = step[i][1];
            // Worked case i = 1: x is 40 and the step is (-1, 0), so Alex stands at 46.5 65 0.5
            // with yaw 90, looking west at the site; the door must then face east and the front
            // stairs at 41 65 0 face west.
            c.run("hd blueprint cozy_cabin Alex", "tp Alex " + (x - 6 * dx + 0.5) + " 65 " + (-6 * dz + 0.5) + " " + 90 * i,
                    "click Alex " + x + " 64 0");
        }
        c.run("hd blueprint stone_manor Alex", "click Alex 200 64 0");
        assertTrue(c.run("wait 200").contains("[broadcast] ✦ HouseDrop » Alex's Stonebrook Manor has landed!"));
        for (int i = 0; i < 4; i++) {
            int x = 40 * i, dx = step[i][0], dz = step[i][1];
            assertEquals("OAK_DOOR[facing=" + faces[(i + 2) % 4] + ",half=bottom]\n", c.run("block " + x + " 66 0"));
            assertEquals("OAK_STAIRS[facing=" + faces[i] + ",half=bottom]\n", c.run("block " + (x - dx) + " 65 " + -dz));
        }
        // Multi-part blocks turn too: this bed lies by the cabin dropped at x 120.
        assertEquals("RED_BED[facing=east,part=foot]\n", c.run("block 123 66 -2"));
    }

    @Test
    void refusedDropsKeepTheBlueprintAndTheQuotaSlot() throws Exception {
        Console c = new Console();
        c.set("cooldown-seconds: 4.0", "cooldown-seconds: 0");
        c.set("max-per-hour: 0", "max-per-hour: 1");
        // Slot 0 holds the cabin blueprint and slot 1 the manor; the stone at y 310 gives a
        // clicked block high up, and the protected square covers the origin site at every height.
        c.run("join Alex", "hd blueprint cozy_cabin Alex", "hd blueprint stone_manor Alex", "setblock 0 310 0 stone", "protect -10 -10 10 10");
        assertTrue(c.run("click Alex 0 310 0").contains("Not enough headroom here — try lower ground."));
        assertTrue(c.run("click Alex 0 64 0").contains("You can't build here — the site overlaps protected land."));
        // This protected box spans only y 0 to 62 under the three emptied blocks, so the refusal
        // shows the site check reaches below the clicked ground.
        c.run("setblock 120 64 3 air", "setblock 120 63 3 air", "setblock 120 62 3 air", "protect 119 2 121 4 0 62");
        assertTrue(c.run("click Alex 120 64 0").contains("overlaps protected land"));
        c.set("cozy_cabin: true", "cozy_cabin: false");
        assertTrue(c.run("click Alex 40 64 0").contains("That house is disabled on this server."));
        c.set("cozy_cabin: false", "cozy_cabin: true");
        assertTrue(c.run("perm Alex housedrop.use false", "click Alex 40 64 0").contains("[Alex action bar] You don't have permission to drop houses."));
        c.run("perm Alex housedrop.use true", "perm Alex housedrop.mansion false", "hold Alex 1");
        assertTrue(c.run("click Alex 40 64 0").contains("[Alex action bar] You don't have permission to drop mansions."));
        assertEquals("0 1 PAPER \"✦ Blueprint: Cozy Cabin\"\n1 1 PAPER \"✦ Blueprint: Stonebrook Manor\"\n", c.run("inv Alex"));

        c.run("perm Alex housedrop.mansion true");
        assertTrue(c.run("click Alex 40 64 0").contains("Stonebrook Manor inbound"));
        // max-per-hour 1 was spent on the manor, so the cabin is refused and kept.
        assertTrue(c.run("hold Alex 0", "click Alex 80 64 0").contains("You've hit this server's hourly house limit. Blueprint kept."));
    }

    @Test
    void aDropWithinTheCooldownGivesItsQuotaSlotBack() throws Exception {
        Console c = new Console();
        c.set("max-per-hour: 0", "max-per-hour: 2");
        c.set("cooldown-seconds: 4.0", "cooldown-seconds: 0.5");
        c.run("join Alex", "hd blueprint cozy_cabin Alex", "hd blueprint cozy_cabin Alex", "hd blueprint cozy_cabin Alex");
        assertTrue(c.run("click Alex 0 64 0").contains("inbound"));
        assertTrue(c.run("click Alex 40 64 0").contains("[Alex action bar] ⌛ The delivery crew is still busy…"));
        Thread.sleep(600);
        assertTrue(c.run("click Alex 40 64 0").contains("inbound"));
        // With a limit of 2, the drops at 0 and 40 fill the quota; had the busy refusal counted,
        // the second drop at 40 would already have failed.
        assertTrue(c.run("click Alex 80 64 0").contains("hourly house limit"));
    }

    public static final class Probes implements Listener {
        /**
         * Counts every BlockPlaceEvent, which the protection check fires as probes.
         */
        int count;
        @EventHandler public void onProbe(BlockPlaceEvent e) { count++; }
    }

    @Test
    void protectSamplesLargeSitesChecksAllInFullModeAndNoneWhenOffOrBypassed() throws Exception {
        Console c = new Console();
        // Protects only the column x 99, z 0, the last cell of the row below.
        c.run("join Alex", "protect 99 0 99 0");
        HouseDropPlugin plugin = (HouseDropPlugin) c.server.plugin;
        Player alex = c.server.players.get("Alex");
        Probes probes = new Probes();
        c.server.registerEvents(probes, plugin);
        List<Block> row = new ArrayList<>();
        for (int x = 0; x < 100; x++) row.add(c.server.world.getBlockAt(x, 100, 0));

        assertEquals(row.get(99), plugin.protect.firstBlocked(alex, row));
        // Sample mode found the blocked cell while firing 26 probes for 100 cells.
        assertEquals(26, probes.count);
        assertNull(plugin.protect.firstBlocked(alex, row.subList(0, 64)));
        // A 64-cell list is probed in full, one event per cell, and nothing is blocked.
        assertEquals(26 + 64, probes.count);
        c.set("mode: sample", "mode: full");
        assertEquals(row.get(99), plugin.protect.firstBlocked(alex, row));
        // Full mode probes all 100 cells: 26 + 64 + 100 = 190.
        assertEquals(190, probes.count);
        c.run("perm Alex housedrop.bypass true");
        assertNull(plugin.protect.firstBlocked(alex, row));
        c.run("perm Alex housedrop.bypass false");
        c.set("mode: full", "mode: 'off'");
        assertNull(plugin.protect.firstBlocked(alex, row));
        // Neither bypass nor off mode fired a probe, so the count stays 190.
        assertEquals(190, probes.count);
    }

    @Test
    void laterPutReplacesTheCellAndAirStaysOutOfEntries() {
        Schem s = new Schem(2, 2);
        s.put(0, 0, 0, Material.STONE);
        s.put(-1, 0, 0, Material.DIRT);
        s.put(0, 0, 0, Material.GLASS);
        s.put(1, 3, 1, Material.AIR);
        assertEquals(List.of(Material.GLASS, Material.DIRT), s.entries().stream().map(e -> e.data().getMaterial()).toList());
        // The later put at 0,0,0 replaced STONE with GLASS, and AIR adds no entry yet still raises
        // maxY to 3.
        assertEquals(3, s.maxY());
    }
}
