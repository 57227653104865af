/*
 * Exercises the light lifecycle through console lines. The cases cover lights for items held in
 * either hand, lights on dropped items near a player in the same world, and removal on despawn,
 * merge, mob pickup, quit, death and world change. They also check that a block shared by two
 * owners stays lit until both let go, and that stone or a light block found in place is left
 * alone. Each check reads the lights listing, which prints one line per light block as world,
 * block coordinates and level, and nothing when none are left.
 */
package com.dradevik.dynamiclight;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.junit.jupiter.api.Test;

class LightJobsTest extends ServerTestCase {

    /**
     * The UUID the server gives the player named Alex, as the saved player data shows.
     */
    private static final String ALEX = "36532b5e-c442-3dbb-a24c-c7e55d0f979a";

    @Test
    void startWritesFilesAndStopRemovesLightsAndSavesPlayers() throws Exception {
        assertTrue(output.toString(UTF_8).contains("[INFO] [DynamicLight] DynamicLight has been enabled!"));
        assertTrue(dataFile("config.yml").isFile());
        assertTrue(dataFile("playerdata.yml").isFile());
        run("join Alex", "hold Alex TORCH", "tick 3");
        // Deleting the file shows that stopping writes the player data again, rather than an
        // earlier save being found.
        assertTrue(dataFile("playerdata.yml").delete());

        server.stop();
        assertTrue(output.toString(UTF_8).contains("[INFO] [DynamicLight] DynamicLight has been disabled!"));
        assertEquals("", run("lights"));
        assertTrue(read("playerdata.yml").contains(ALEX + ":\n    name: Alex\n    enabled: true"));
    }

    @Test
    void heldLightFollowsTheBrighterHandAndThePlayer() {
        // With a torch in one hand and a lantern in the other, the lantern's 15 wins over the
        // torch's 14.
        assertEquals("world 0 64 0 level 15\n", run("join Alex", "hold Alex TORCH LANTERN", "tick 3", "lights"));
        assertEquals("world 0 64 0 level 14\n", run("hold Alex TORCH", "tick 2", "lights"));
        // Moving one block every two ticks leaves a trail of lights behind the player. After six
        // moves, the first two blocks have already expired.
        for (int x = 1; x <= 6; x++) {
            run("move Alex " + x + ".5 64 0.5", "tick 2");
        }
        String trail = "world 2 64 0 level 14\nworld 3 64 0 level 14\nworld 4 64 0 level 14\n"
                + "world 5 64 0 level 14\nworld 6 64 0 level 14\n";
        assertEquals(trail, run("lights"));
        // Putting the torch away adds nothing new. The trail is still there two ticks later and is
        // gone after eight more.
        assertEquals(trail, run("hold Alex AIR", "tick 2", "lights"));
        assertEquals("", run("tick 8", "lights"));
    }

    @Test
    void droppedItemIsLitOnlyNearAPlayerInItsWorld() {
        // The drop line prints the new item's id, which later despawn, merge and pickup lines
        // refer to.
        assertEquals("item 1\n", run("join Alex", "drop TORCH 5 64 5"));
        assertEquals("world 5 64 5 level 14\n", run("tick 21", "lights"));
        // About 35 blocks away in the same world, or at the same coordinates in another world, the
        // item is not lit. Coming back to the same world lights it again.
        assertEquals("", run("move Alex 5.5 64 40.5", "tick 4", "lights"));
        assertEquals("", run("move Alex 5.5 64 5.5 nether", "tick 4", "lights"));
        assertEquals("world 5 64 5 level 14\n", run("move Alex 5.5 64 5.5 world", "tick 4", "lights"));
    }

    @Test
    void despawnMergeAndAMobsPickupRemoveTheItemLight() {
        run("join Alex", "drop TORCH 5 64 5", "drop LANTERN 7 64 7", "drop GLOWSTONE 9 64 9", "tick 21");
        assertEquals("world 7 64 7 level 15\nworld 9 64 9 level 15\n", run("despawn 1", "lights"));
        // The merged item's light at 9 64 9 goes, while the target item's light at 7 64 7 stays.
        assertEquals("world 7 64 7 level 15\n", run("merge 3 2", "tick 4", "lights"));
        assertEquals("", run("mobpickup 2", "tick 4", "lights"));
    }

    @Test
    void pickupHandsTheLightToThePlayerForAWhile() {
        run("join Alex", "drop GLOWSTONE 3 64 3", "tick 21");
        // Picking up the glowstone moves its light onto the player at the origin. The old spot is
        // still lit twelve ticks later, and both are gone thirty ticks after that.
        assertEquals("world 0 64 0 level 15\nworld 3 64 3 level 15\n", run("pickup Alex 1", "tick 12", "lights"));
        assertEquals("", run("tick 30", "lights"));
    }

    @Test
    void playerEventsRemoveLightsAndRespawnLightsAgain() throws Exception {
        run("join Alex", "hold Alex TORCH", "tick 3");
        assertTrue(read("playerdata.yml").contains("enabled: true"));
        // Changing world removes the light at once, and the next update places it in the new
        // world.
        assertEquals("", run("move Alex 0.5 64 0.5 nether", "lights"));
        assertEquals("nether 0 64 0 level 14\n", run("tick 2", "lights"));
        assertEquals("", run("die Alex", "lights"));
        assertEquals("world 0 64 0 level 14\n", run("respawn Alex", "tick 2", "lights"));
        assertEquals("", run("quit Alex", "lights"));
    }

    @Test
    void quitAndReturnInTheSameBlockLightsThePlayerAgain() {
        assertEquals("world 0 64 0 level 14\n", run("join Alex", "hold Alex TORCH", "tick 3", "lights"));
        assertEquals("", run("quit Alex", "lights"));
        // Quitting clears the light, and rejoining in the same block must place it again.
        assertEquals("world 0 64 0 level 14\n", run("join Alex", "tick 3", "lights"));
    }

    @Test
    void aBlockSharedByTwoOwnersStaysUntilBothLetGo() {
        run("join Alex", "hold Alex TORCH", "drop GLOWSTONE 0.5 64 0.5", "tick 21");
        // Despawning the glowstone leaves the block lit at level 15, because the held torch still
        // shares it. Once the torch is put away too, the block goes dark.
        assertEquals("world 0 64 0 level 15\n", run("despawn 1", "lights"));
        assertEquals("", run("hold Alex AIR", "tick 10", "lights"));
        // A picked-up item in a block the player already lights merges into one reference.
        run("hold Alex TORCH", "drop GLOWSTONE 0.5 64 0.5", "tick 21");
        // Picking up the item, emptying the hands and walking nine blocks away must leave nothing
        // lit thirty ticks later, so the merged reference is released.
        run("pickup Alex 2", "hold Alex AIR", "move Alex 9.5 64 0.5", "tick 30");
        assertEquals("", run("lights"));
    }

    @Test
    void lightIsNeverPlacedOverAnotherBlockOrALightItDidNotPlace() {
        Block block = server.world("world").getBlockAt(new Location(server.world("world"), 0, 64, 0));
        block.setType(Material.STONE, false);
        // A stone block where the player stands is never replaced, and it is still stone after the
        // player moves on and quits.
        assertEquals("", run("join Alex", "hold Alex TORCH", "tick 3", "move Alex 3.5 64 0.5", "tick 2", "quit Alex", "lights"));
        assertEquals(Material.STONE, block.getType());
        block.setType(Material.LIGHT, false);
        // A light block found already in place keeps its level 15 and is not removed when the
        // player with a level-14 torch stands there and quits.
        assertEquals("world 0 64 0 level 15\n", run("join Alex", "move Alex 0.5 64 0.5", "tick 3", "quit Alex", "lights"));
    }
}
