/* Stand-in for the Bukkit API. */
package org.bukkit.plugin.java;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    public void onLoad() {}
    public void onEnable() {}
    public final String getName() { return Bukkit.description.getProperty("name"); }
    public final Server getServer() { return Bukkit.getServer(); }
}
