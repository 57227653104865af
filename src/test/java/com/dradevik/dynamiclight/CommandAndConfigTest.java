/*
 * Checks the command and configuration handling end to end. Each test sends console lines through
 * the shared server harness, then compares what was printed and what was written to the data
 * files. The cases cover toggling and its persistence across a restart, reload applying edited
 * values, replies to the console and to unknown arguments, out-of-range config values and unknown
 * materials, message prefix and colour codes, and player data entries that cannot be read.
 */
package com.dradevik.dynamiclight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class CommandAndConfigTest extends ServerTestCase {

    /**
     * The prefix that the default config puts on every message, with its colour codes already
     * turned into section signs, as chat output shows it.
     */
    private static final String PREFIX = "§7[§eDynamicLight§7] ";

    @Test
    void toggleTurnsTheLightOffAndOnAndIsKept() throws Exception {
        run("join Alex", "hold Alex TORCH", "tick 3");
        // One run of the bare command turns the light off. The lights listing then prints nothing,
        // so the light block is gone right after disabling.
        assertEquals("[Alex] " + PREFIX + "§cDynamic light disabled.\n", run("Alex: /dynamiclight", "lights"));
        run("tick 2");
        assertEquals("[Alex] " + PREFIX + "§aDynamic light enabled.\n", run("Alex: /dynamiclight toggle"));
        assertEquals("world 0 64 0 level 14\n", run("tick 2", "lights"));

        run("Alex: /dynamiclight");
        // After the restart, the stored disabled choice applies: a player who rejoins holding a
        // torch gets no light.
        restart();
        assertEquals("", run("join Alex", "hold Alex TORCH", "tick 3", "lights"));
        assertTrue(read("playerdata.yml").contains("enabled: false"));
    }

    @Test
    void reloadAppliesTheEditedConfig() throws Exception {
        run("join Alex", "hold Alex TORCH", "tick 3");
        replaceInConfig("torch: 14", "torch: 9");
        replaceInConfig("enable-by-default: true", "enable-by-default: false");
        assertTrue(run("dynamiclight reload").endsWith(PREFIX + "§aConfiguration reloaded.\n"));
        // The player who was already lit shows the new level 9 within two ticks of the reload.
        assertEquals("world 0 64 0 level 9\n", run("tick 2", "lights"));

        // Bob joins after enable-by-default was set to false. He is stored as disabled and stays
        // unlit, so only Alex's light at the origin is listed.
        run("join Bob", "move Bob 20.5 64 0.5", "hold Bob TORCH", "tick 3");
        assertEquals("world 0 64 0 level 9\n", run("lights"));
        assertTrue(read("playerdata.yml").contains("name: Bob\n    enabled: false"));
        // Unlike the console above, a player here lacks the reload permission and gets the
        // no-permission reply.
        assertEquals("[Bob] " + PREFIX + "§cYou do not have permission to do that.\n", run("Bob: /dynamiclight reload"));
    }

    @Test
    void consoleCannotToggleAndUnknownArgumentsShowTheUsage() {
        assertEquals(PREFIX + "§cOnly players can use this command.\n", run("dynamiclight"));
        // An unknown argument makes onCommand return false, so the usage text is sent with the
        // label filled in.
        assertEquals("[Alex] /dynamiclight [toggle|reload]\n", run("join Alex", "Alex: /dynamiclight foo"));
    }

    @Test
    void configValuesAreClampedAndUnknownMaterialsSkipped() throws Exception {
        // Torch is given in mixed case with 20, above the top level. LANTERN is negative, and
        // not_a_block is no material, so the reload must warn about the last one and still count
        // two items.
        Files.writeString(dataFile("config.yml").toPath(), "settings:\n  update-interval: 40\n  max-light-distance: 5\n"
                + "light-levels:\n  Torch: 20\n  LANTERN: -3\n  not_a_block: 9\n");
        String reload = run("dynamiclight reload");
        assertTrue(reload.contains("[WARNING] [DynamicLight] Invalid material name in config: not_a_block\n"));
        assertTrue(reload.contains("Loaded 2 items with light levels."));

        // An interval of 20 ticks: the move is seen on the twentieth tick after the first run.
        run("join Alex", "hold Alex TORCH", "tick 1", "move Alex 3.5 64 0.5", "tick 19");
        assertEquals("world 0 64 0 level 15\n", run("lights"));
        assertEquals("world 0 64 0 level 15\nworld 3 64 0 level 15\n", run("tick 1", "lights"));
        // A distance of 10 blocks: an item 8 blocks away is lit, and a lantern at level 0 never is.
        run("drop TORCH 11.5 64 0.5", "drop LANTERN 3.5 64 2.5", "tick 21");
        assertTrue(run("lights").contains("world 11 64 0 level 15\n"));
        assertFalse(run("lights").contains("world 3 64 2"));
    }

    @Test
    void messagesUseThePrefixAndColourCodes() throws Exception {
        Files.writeString(dataFile("config.yml").toPath(), "messages:\n  prefix: '&1P '\n  disabled: '&2off'\n");
        run("dynamiclight reload", "join Alex");
        assertEquals("[Alex] §1P §2off\n", run("Alex: /dynamiclight"));
        // The new config has no reloaded message, so the fallback not-found text is sent, still
        // carrying the new prefix.
        assertTrue(run("dynamiclight reload").endsWith("\n§1P §cMessage not found: reloaded\n"));
    }

    @Test
    void invalidPlayerDataIsSkippedAndStoredChoicesKept() throws Exception {
        // The first key is not a UUID and must only be warned about. The second is the UUID the
        // server gives Alex, stored as disabled, and that choice must survive the load.
        Files.writeString(dataFile("playerdata.yml").toPath(), "players:\n  not-a-uuid:\n    enabled: true\n"
                + "  36532b5e-c442-3dbb-a24c-c7e55d0f979a:\n    enabled: false\n");
        restart();
        assertTrue(output.toString().contains("[WARNING] [DynamicLight] Invalid UUID in playerdata.yml: not-a-uuid"));
        assertEquals("", run("join Alex", "hold Alex TORCH", "tick 3", "lights"));
    }
}
