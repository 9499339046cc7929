/* Stand-in for the Bukkit API. */
package org.bukkit;

public record Location(double x, double y, double z) {
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockZ() { return (int) Math.floor(z); }
}
