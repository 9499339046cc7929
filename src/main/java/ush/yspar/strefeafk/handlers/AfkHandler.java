/*
 * Tracks players standing inside a rectangular AFK room and, after 1800 one-second ticks there,
 * runs a configured console command as a reward. Move events decide entry and exit. Entering shows
 * a title, marks the player and starts a repeating task that counts in afkTimers and drives a
 * per-player boss bar. Leaving goes through stopAFKTimer, which clears the count and the bar,
 * while the task cancels itself on its next run. All maps and sets are keyed by player UUID and
 * are shared by the event handler and the scheduled tasks, which both run on the server thread.
 */
package ush.yspar.strefeafk.handlers;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.scheduler.BukkitRunnable;

import ush.yspar.strefeafk.AfkPlugin;
import ush.yspar.strefeafk.configuration.Configuration;
import ush.yspar.strefeafk.helper.MessageHelper;

public class AfkHandler implements Listener {

    /**
     * Seconds spent in the room per player, advanced by the running task; reaching 1800 ends the
     * wait.
     */
    private final Map<UUID, Integer> afkTimers = new HashMap<>();

    private final Set<UUID> playersInAFK = new HashSet<>();

    private final Set<UUID> timerRunning = new HashSet<>();
    private final Map<UUID, Long> timerStartTimes = new HashMap<>();

    /**
     * Read once when the handler is built; startAFKTimer compares it with a difference of
     * System.currentTimeMillis values, so it counts milliseconds.
     */
    private final long timerDelay = Configuration.getInstance().settings.timer;

    private final Map<UUID, BossBar> bossBars = new HashMap<>();
    private final Map<UUID, BukkitRunnable> afkTasks = new HashMap<>();

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {

        Player player = event.getPlayer();
        Location to = event.getTo();


        // Only the destination's block X and Z count; Y is ignored, so the room spans every
        // height.
        if (isInAFKRoom(to)) {

            // The set makes entry fire once per stay, so moves inside the room don't restart the
            // timer.
            if (!playersInAFK.contains(player.getUniqueId())) {

                player.sendTitle(MessageHelper.colored(Configuration.getInstance().messages.joinTitle),
                        MessageHelper.colored(Configuration.getInstance().messages.joinSubTitle),
                        10,
                        20,
                        30);
                playersInAFK.add(player.getUniqueId());
                startAFKTimer(player);
            }

        } else {

            if (playersInAFK.contains(player.getUniqueId())) {

                playersInAFK.remove(player.getUniqueId());
                stopAFKTimer(player);
            }
        }
    }

    private boolean isInAFKRoom(Location location) {
        int minX = Configuration.getInstance().room.minX;
        int minZ = Configuration.getInstance().room.minZ;
        int maxX = Configuration.getInstance().room.maxX;
        int maxZ = Configuration.getInstance().room.maxZ;

        int x = location.getBlockX();
        int z = location.getBlockZ();

        // Bounds are inclusive on both ends: with minX 0 and maxX 10, block x 10 is inside and 11
        // is outside.
        return x >= minX && x <= maxX && z >= minZ && z <= maxZ;
    }

    private void startAFKTimer(Player player) {
        UUID playerUUID = player.getUniqueId();

        long currentTimeMillis = System.currentTimeMillis();
        Long lastTimerStartTime = timerStartTimes.get(playerUUID);
        // A restart within timerDelay milliseconds of the last start is ignored: with timerDelay
        // 5000, re-entering after 3 seconds starts no new task or bar.
        if (lastTimerStartTime != null && (currentTimeMillis - lastTimerStartTime) < timerDelay) {
            return;
        }

        timerRunning.add(playerUUID);
        timerStartTimes.put(playerUUID, currentTimeMillis);

        // An existing count is kept, so a restart resumes from the stored seconds instead of zero.
        if (!afkTimers.containsKey(playerUUID)) {
            afkTimers.put(playerUUID, 0);
        }

        createBossBar(player);

        BukkitRunnable afkTask = new BukkitRunnable() {
            @Override
            public void run() {

                int currentTime = afkTimers.getOrDefault(playerUUID, 0);

                // Leaving the room or a newer timer only stops this task; the count and boss bar
                // are handled by stopAFKTimer from the move event.
                if (!isInAFKRoom(player.getLocation()) || afkTasks.get(playerUUID) != this) {
                    cancel();
                    return;
                }

                // 1800 runs at one per 20 ticks is 30 minutes at the normal 20 ticks per second.
                // Removing the player from playersInAFK lets the next move inside the room start a
                // fresh round.
                if (currentTime >= 1800) {
                    giveReward(player);
                    resetAFKTimer(player);
                    playersInAFK.remove(playerUUID);
                    cancel();

                } else {
                    updateBossBar(player, currentTime);
                    afkTimers.put(playerUUID, currentTime + 1);
                }

            }
        };

        // Runs on the server thread every 20 ticks after a 20-tick delay. The map entry is set
        // right after scheduling, before the first run, so the identity check inside run sees this
        // task.
        afkTask.runTaskTimer(AfkPlugin.getPlugin(), 20L, 20L);
        afkTasks.put(playerUUID, afkTask);
    }

    private void stopAFKTimer(Player player) {
        UUID playerUUID = player.getUniqueId();

        // Sprawdzamy, czy gracz nadal jest w strefie AFK i czy ma zarejestrowany czas
        if (afkTimers.containsKey(playerUUID) && isInAFKRoom(player.getLocation())) {

            resetAFKTimer(player);
            player.sendMessage(MessageHelper.colored(Configuration.getInstance().messages.abandoned));

            timerRunning.remove(playerUUID);

            removeBossBar(player);
        }
    }

    private void resetAFKTimer(Player player) {
        UUID playerUUID = player.getUniqueId();
        if (afkTimers.containsKey(playerUUID)) {
            afkTimers.remove(playerUUID);
        }

        // Sets the bar to 1/1800 and the title to 29:59; when giveReward has already removed the
        // bar, this does nothing.
        updateBossBar(player, 1);

        timerRunning.remove(playerUUID);
    }

    private void createBossBar(Player player) {
        BossBar bossBar = Bukkit.createBossBar(MessageHelper.colored(Configuration.getInstance().messages.bossbar), BarColor.GREEN, BarStyle.SOLID);
        bossBar.setProgress(0);
        bossBar.addPlayer(player);
        bossBars.put(player.getUniqueId(), bossBar);
    }

    private void updateBossBar(Player player, int currentTime) {
        int maxTime = 1800;
        // Fraction of the 1800 seconds passed: at 900 the bar is half full and the title shows
        // 15:00.
        double progress = (double) currentTime / maxTime;

        BossBar bossBar = bossBars.get(player.getUniqueId());

        if (bossBar != null) {
            bossBar.setProgress(progress);
            bossBar.setTitle(MessageHelper.colored(Configuration.getInstance().messages.bossbar.replace("{TIME}", formatTime(maxTime - currentTime))));
        }
    }

    private void removeBossBar(Player player) {
        BossBar bossBar = bossBars.remove(player.getUniqueId());
        if (bossBar != null) {
            bossBar.removeAll();
        }
    }

    private void giveReward(Player player) {

        // The command text comes from settings with {PLAYER} replaced by the name, and it runs as
        // the console on a later tick through the scheduler.
        Bukkit.getScheduler().runTask(AfkPlugin.getPlugin(), () ->
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), Configuration.getInstance().settings.commandAward.replace("{PLAYER}", player.getName()))
        );
        player.sendMessage(MessageHelper.colored(Configuration.getInstance().messages.giveAward));
        removeBossBar(player);
    }

    private String formatTime(int timeInSeconds) {
        int minutes = timeInSeconds / 60;
        int seconds = timeInSeconds % 60;
        // Zero-padded minutes and seconds: 1675 gives 27:55, and minutes aren't capped at 59.
        return String.format("%02d:%02d", minutes, seconds);
    }
}
