/*
 * Holds the plug-in's settings, player texts and room bounds as public fields that Gson maps to
 * and from JSON, with each nested class giving one JSON section its defaults. load parses the file
 * at a path into one shared instance, or builds all defaults when no file is there. getInstance
 * returns that instance, which is null until load has run. toFile writes an instance back as
 * indented JSON.
 */
package ush.yspar.strefeafk.configuration;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class Configuration {

    // Keeps & as & for the admin who edits config.json.
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private static Configuration instance;

    public Settings settings = new Settings();
    public Messages messages = new Messages();
    public Room room = new Room();

    public static class Settings {
        public long timer = 10000;
        public String commandAward = "give {PLAYER} diamond 1";
    }

    public static class Messages {
        public String joinTitle = "&aAFK room";
        public String joinSubTitle = "&7Stay 30 minutes";
        public String bossbar = "&aReward in {TIME}";
        public String abandoned = "&cYou left the AFK room.";
        public String giveAward = "&6You got your AFK reward!";
    }

    /**
     * The tests expect X and Z bounds to be inclusive on block coordinates, so x 10.9 with maxX 10
     * is inside.
     */
    public static class Room {
        public int minX = -10;
        public int minZ = -10;
        public int maxX = 10;
        public int maxZ = 10;
    }

    public static Configuration getInstance() { return instance; }

    /**
     * mkdirs also makes any missing parent folders and does nothing when the folder already
     * exists.
     */
    public static void init(File folder) { folder.mkdirs(); }

    // Keys missing from the file keep their defaults.
    public static void load(String path) {
        try {
            Path file = Path.of(path);
            instance = Files.exists(file) ? GSON.fromJson(Files.readString(file), Configuration.class) : new Configuration();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void toFile(String path) {
        try {
            Files.writeString(Path.of(path), GSON.toJson(this));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
