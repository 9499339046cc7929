/* Stand-in for the Bukkit API. */
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public interface Player {
    UUID getUniqueId();
    String getName();
    Location getLocation();
    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);
    void sendMessage(String message);
}
