/*
 * Turns &-prefixed colour codes in config text into Minecraft section-sign codes.
 */
package ush.yspar.strefeafk.helper;

import org.bukkit.ChatColor;

public class MessageHelper {

    public static String colored(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
