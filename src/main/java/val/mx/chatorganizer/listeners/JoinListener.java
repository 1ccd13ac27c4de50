/*
 * Replaces the join message with the configured one when custom join and leave messages are
 * enabled. It then restores the player's saved channel state: the last active channel becomes
 * active, and notifications are switched on for each stored channel.
 */
package val.mx.chatorganizer.listeners;

import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

import val.mx.chatorganizer.containers.User;
import val.mx.chatorganizer.file.Settings;

public class JoinListener implements Listener {

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e){
        if (Settings.USE_CUSTOM_JOIN_LEAVE){
            String message = Settings.JOIN_MESSAGE;
            if (Settings.USE_PAPI){
                message = PlaceholderAPI.setPlaceholders(e.getPlayer(), message);
            }
            message = message.replace("%player%", e.getPlayer().getName());
            e.setJoinMessage(message);
        }
        User user = new User(e.getPlayer());
        // Read before the last active channel, whose first-join default writes global into the file.
        List<String> activeChannels = user.getActiveChannels();
        user.setActiveChannel(user.getLastActiveChannel());
        // Each stored channel name is turned back into notification metadata.
        activeChannels.forEach(user::setNotified);
    }
}
