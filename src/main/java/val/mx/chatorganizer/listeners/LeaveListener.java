/*
 * When custom join and leave messages are enabled, replaces the quit message with the configured
 * one. It then saves the player's channel state for the join handler to restore. Each configured
 * channel gets a stored on or off status, and the current active channel is saved as the last
 * active one.
 */
package val.mx.chatorganizer.listeners;

import com.google.common.collect.Lists;

import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

import val.mx.chatorganizer.containers.Channel;
import val.mx.chatorganizer.containers.User;
import val.mx.chatorganizer.file.Config;
import val.mx.chatorganizer.file.Settings;

public class LeaveListener implements Listener {

    @EventHandler
    public void onLeave(PlayerQuitEvent e){
        if (Settings.USE_CUSTOM_JOIN_LEAVE){
            String message = Settings.LEAVE_MESSAGE;
            if (Settings.USE_PAPI){
                message = PlaceholderAPI.setPlaceholders(e.getPlayer(), message);
            }
            message = message.replace("%player%", e.getPlayer().getName());
            e.setQuitMessage(message);
        }
        User u = new User(e.getPlayer());
        List<Channel> channels = Lists.newArrayList(Config.channels.values());
        channels.forEach(channel -> {
            // False is written explicitly, so a channel the player left is recorded as off rather
            // than keeping an old value.
            if (u.isNotified(channel)) {
                u.setChannelStatus(channel.getName(), true);
            } else {
                u.setChannelStatus(channel.getName(), false);
            }
        });
        // A NullPointerException while saving the active channel is only printed to standard
        // output. The rest of the quit handling is not affected.
        try {
            u.setLastActiveChannel(u.getActiveChannel());
        } catch (NullPointerException ex){
            System.out.println("Failed to save last channel for user : " + e.getPlayer().getName());
        }
    }
}
