/*
 * Translates '&'-prefixed color codes into Minecraft formatting codes, returning an empty string
 * for null input.
 */
package com.dradevik.dynamiclight.utils;

import net.md_5.bungee.api.ChatColor;

public class MessageUtils {

    /**
     * 将字符串中的&转换为Minecraft颜色代码
     */
    public static String colorize(String message) {
        if (message == null) {
            return "";
        }
        return ChatColor.translateAlternateColorCodes('&', message);
    }
}
