/*
 * Runs the plug-in through the Bukkit helpers load, move and play, and checks the lines they log.
 * The tests cover how config.json is written and read, what a player sees on entering the room,
 * the boss bar count every 20 ticks, the reward command, and how leaving or returning affects each
 * player's count. Each test calls start, which reloads the plug-in with a fresh log and player
 * set, but the tick counter carries over between tests.
 */
package ush.yspar.strefeafk;

import static org.bukkit.Bukkit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Test;

public class AfkPluginTest {

    private static final Path CONFIG = Path.of("plugins/StrefeAfk/config.json");
    private static final String TITLE = "Ana title: §aAFK room / §7Stay 30 minutes";
    private static final String BAR = "Ana bossbar: §aReward in ";

    // Loads the plug-in with this config.json (none for null); Ana enters the room.
    private static void start(String json) throws Exception {
        Files.deleteIfExists(CONFIG);
        if (json != null) {
            Files.createDirectories(CONFIG.getParent());
            Files.writeString(CONFIG, json);
        }
        load();
        move("Ana", 0, 64, 0);
    }

    /**
     * Compares the given lines with the same number of newest log entries; asking for more lines
     * than the log holds gives a negative index and fails.
     */
    private static void assertLast(String... lines) {
        assertEquals(List.of(lines), log.subList(log.size() - lines.length, log.size()));
    }

    @Test
    public void loadWritesDefaultsAndRegistersHandler() throws Exception {
        start(null);
        assertTrue(Files.readString(CONFIG).contains("\"joinTitle\": \"&aAFK room\""));
        assertEquals(TITLE, log.get(0));
    }

    @Test
    public void editedConfigIsUsedAndMissingKeysKeepDefaults() throws Exception {
        start("{\"room\": {\"minX\": 100, \"maxX\": 110}, \"messages\": {\"joinTitle\": \"&bHi\"}}");
        move("Ana", 110, 64, -10);
        // Ana starts at x 0, outside this room, so only the move to x 110 shows a title. The bar
        // is shown when she is added, before any count, so {TIME} is still unreplaced and progress
        // is 0.0.
        assertEquals(List.of("Ana title: §bHi / §7Stay 30 minutes", BAR + "{TIME} 0.0"), log);
        // The rewritten file still holds the default timer, so keys absent from the edited JSON
        // survive a save.
        assertTrue(Files.readString(CONFIG).contains("\"timer\": 10000"));
    }

    @Test
    public void enteringShowsTitleOnceAndRunsTimerEvery20Ticks() throws Exception {
        start(null);
        move("Ana", 1, 64, 1);
        play(19);
        assertEquals(List.of(TITLE, BAR + "{TIME} 0.0"), log);
        play(21);
        // Ticks 20 and 40 each update the bar: 30:00 with progress 0, then 29:59 with 1/1800, one
        // second of 1800.
        assertLast(BAR + "30:00 0.0", BAR + "29:59 " + 1 / 1800.0);
    }

    @Test
    public void bossBarCountsDown() throws Exception {
        start("{\"messages\": {\"bossbar\": \"&aLeft {TIME} & more\"}}");
        // The 901st update has 900 seconds gone, leaving 15:00 and progress 900/1800 = 0.5; the &
        // before a space stays, since only code letters follow a translated &.
        play(20 * 901);
        assertLast("Ana bossbar: §aLeft 15:00 & more 0.5");
    }

    @Test
    public void rewardRunsCommandAndNextMoveStartsFreshTimer() throws Exception {
        start("{\"settings\": {\"timer\": 0, \"commandAward\": \"eco give {PLAYER} 100\"}}");
        play(20 * 1801 + 1);
        assertLast("Ana message: §6You got your AFK reward!", "Ana bossbar removed", "console ran: eco give Ana 100");
        move("Ana", 0, 64, 0);
        play(20);
        assertLast(BAR + "30:00 0.0");
    }

    @Test
    public void leavingStopsTimerAndResetsCount() throws Exception {
        start("{\"settings\": {\"timer\": 0}}");
        play(40);
        move("Ana", 50, 64, 0);
        play(10);
        // Leaving removes the bar at once and the next 10 ticks add nothing; returning restarts at
        // 30:00 rather than resuming from 29:59.
        assertLast("Ana message: §cYou left the AFK room.", "Ana bossbar removed");
        move("Ana", 0, 64, 0);
        play(20);
        assertLast(BAR + "30:00 0.0");
    }

    @Test
    public void reenteringWithinTimerStartsNoNewTimer() throws Exception {
        start(null);
        move("Ana", 50, 64, 0);
        move("Ana", 0, 64, 0);
        play(40);
        assertLast(TITLE);
    }

    @Test
    public void roomBoundsAreInclusiveAndIgnoreY() throws Exception {
        start("{\"room\": {\"minX\": 0, \"minZ\": 0, \"maxX\": 10, \"maxZ\": 10}}");
        move("Bob", 10.9, 300, 10.9);
        move("Cid", -0.1, 64, 5);
        move("Dan", 5, 64, 11);
        // Bob's 10.9 floors to block 10 and is inside even at y 300; Cid's -0.1 floors to -1 and
        // Dan's z 11 is past maxZ. substring(0, 9) keeps the name and " title".
        assertEquals(List.of("Ana title", "Bob title"), log.stream().filter(line -> line.contains("title")).map(line -> line.substring(0, 9)).toList());
    }

    @Test
    public void playersKeepTheirOwnTimers() throws Exception {
        start(null);
        play(40);
        move("Bob", 0, 64, 0);
        play(20);
        move("Ana", 50, 64, 0);
        play(20);
        // Bob entered 40 ticks after Ana, so once she leaves, her bar is removed while his goes on
        // to 29:59.
        assertLast("Ana bossbar removed", "Bob bossbar: §aReward in 29:59 " + 1 / 1800.0);
    }
}
