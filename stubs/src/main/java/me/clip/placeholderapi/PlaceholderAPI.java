// Stand-in for PlaceholderAPI's me.clip.placeholderapi.PlaceholderAPI: expands the player placeholders of its Player expansion that the plug-in's texts use.
package me.clip.placeholderapi;

import org.bukkit.entity.Player;

public final class PlaceholderAPI {
    private PlaceholderAPI() {
    }

    /** Replaces %player_name% with the player's name; other text is left as it is. */
    public static String setPlaceholders(Player player, String text) {
        return text == null ? null : text.replace("%player_name%", player.getName());
    }
}
