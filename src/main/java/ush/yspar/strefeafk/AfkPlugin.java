/*
 * Sets up the AFK-room plugin. onLoad stores the instance in a static field so other classes can
 * reach it through getPlugin. onEnable then loads the JSON config before registering the move
 * listener, because AfkHandler reads the timer setting when it is constructed.
 */
package ush.yspar.strefeafk;

import java.io.File;

import org.bukkit.plugin.java.JavaPlugin;

import ush.yspar.strefeafk.configuration.Configuration;
import ush.yspar.strefeafk.handlers.AfkHandler;

public final class AfkPlugin extends JavaPlugin {

    private static AfkPlugin plugin;

    public static AfkPlugin getPlugin() { return plugin; }

    @Override
    public void onLoad() {
        plugin = this;
    }

    @Override
    public void onEnable() {
        registerConfig();
        registerHandlers();
        System.out.print("Plugin " + this.getName() + " success loading.");
    }

    public void registerHandlers() {
        getServer().getPluginManager().registerEvents(new AfkHandler(), this);
    }

    public void registerConfig() {
        Configuration.init(new File("./plugins/" + this.getName()));
        Configuration.load("./plugins/" + this.getName() + "/config.json");
        // Writes the loaded settings back to the same path.
        Configuration.getInstance().toFile("./plugins/" + this.getName() + "/config.json");
    }
}
