/*
 * Stand-in for the Bukkit API and a Minecraft server, not a server: loads the plug-in plugin.yml names,
 * hands it moves, plays ticks, and prints and logs what players are shown and the console runs.
 */
package org.bukkit;

import java.lang.reflect.Method;
import java.util.*;

import org.bukkit.boss.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.*;

public final class Bukkit {

    public static final List<String> log = new ArrayList<>();
    public static final Properties description = new Properties();
    private static final List<Listener> listeners = new ArrayList<>();
    private static final List<Runnable> tasks = new ArrayList<>();
    private static final Map<String, StandInPlayer> players = new HashMap<>();
    private static long tick;

    public static void main(String[] args) throws Exception {
        load();
        Scanner in = new Scanner(System.in).useLocale(Locale.ROOT);
        while (in.hasNext()) {
            if (in.next().equals("move")) {
                move(in.next(), in.nextDouble(), in.nextDouble(), in.nextDouble());
            } else {
                play(in.nextLong());
            }
        }
    }

    public static void load() throws Exception {
        log.clear();
        listeners.clear();
        tasks.clear();
        players.clear();
        description.load(Bukkit.class.getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getProperty("main")).getConstructor().newInstance();
        plugin.onLoad();
        plugin.onEnable();
    }

    // The player stands at the new spot after the event; a new name joins there.
    public static void move(String name, double x, double y, double z) throws ReflectiveOperationException {
        Location to = new Location(x, y, z);
        StandInPlayer player = players.computeIfAbsent(name, n -> new StandInPlayer(n, to));
        PlayerMoveEvent event = new PlayerMoveEvent(player, player.location, to);
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(listener, event);
                }
            }
        }
        player.location = to;
    }

    public static void play(long ticks) {
        for (long end = tick + ticks; tick < end; ) {
            tick++;
            new ArrayList<>(tasks).forEach(Runnable::run);
        }
    }

    public static BukkitTask schedule(Runnable task, long delay, long period) {
        long first = tick + delay;
        Runnable timer = () -> {
            if (tick >= first && (tick - first) % period == 0) {
                task.run();
            }
        };
        tasks.add(timer);
        return () -> tasks.remove(timer);
    }

    public static Server getServer() { return () -> (listener, plugin) -> listeners.add(listener); }

    public static BukkitScheduler getScheduler() {
        return (plugin, task) -> new BukkitRunnable() {
            public void run() {
                cancel();
                task.run();
            }
        }.runTaskTimer(plugin, 1, 1);
    }

    /**
     * Returns a new empty sender on each call, whereas Bukkit returns the server's single console
     * sender.
     */
    public static ConsoleCommandSender getConsoleSender() { return new ConsoleCommandSender() {}; }

    /**
     * Only logs the line and always returns true; Bukkit runs the command and returns false when
     * no command matches.
     */
    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        show("console ran: " + commandLine);
        return true;
    }

    public static BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        return new BossBar() {
            final List<Player> players = new ArrayList<>();
            String text = title;
            double progress;

            public void setProgress(double progress) { this.progress = progress; }
            public void setTitle(String title) {
                text = title;
                players.forEach(this::show);
            }
            public void addPlayer(Player player) {
                players.add(player);
                show(player);
            }
            public void removeAll() {
                players.forEach(player -> Bukkit.show(player.getName() + " bossbar removed"));
                players.clear();
            }
            void show(Player player) { Bukkit.show(player.getName() + " bossbar: " + text + " " + progress); }
        };
    }

    static void show(String line) {
        System.out.println(line);
        log.add(line);
    }

    private static final class StandInPlayer implements Player {
        final String name;
        final UUID id = UUID.randomUUID();
        Location location;

        StandInPlayer(String name, Location location) {
            this.name = name;
            this.location = location;
        }

        public UUID getUniqueId() { return id; }
        public String getName() { return name; }
        public Location getLocation() { return location; }
        /**
         * Ignores the fade and stay times, which Bukkit uses to time the title.
         */
        public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) { show(name + " title: " + title + " / " + subtitle); }
        public void sendMessage(String message) { show(name + " message: " + message); }
    }
}
