/*
 * Applies the quit-time save and the join-time restore to every online player at once.
 * saveAllPlayerFiles stores each player's status for every configured channel and their active
 * channel. initChannelsForPlayers reads these back in the same order as the join listener.
 */
package val.mx.chatorganizer.util;

import com.google.common.collect.Lists;

import java.util.List;

import org.bukkit.Bukkit;

import val.mx.chatorganizer.containers.Channel;
import val.mx.chatorganizer.containers.User;
import val.mx.chatorganizer.file.Config;

public class Helper {

    public static void saveAllPlayerFiles(){
        List<Channel> channels = Lists.newArrayList(Config.channels.values());
        Bukkit.getOnlinePlayers().forEach(p -> {
            User u = new User(p);
            channels.forEach(channel -> {
                if (u.isNotified(channel)) {
                    u.setChannelStatus(channel.getName(), true);
                } else {
                    u.setChannelStatus(channel.getName(), false);
                }
            });
            try {
                u.setLastActiveChannel(u.getActiveChannel());
            } catch (NullPointerException ignored){
            }
        });

    }

    public static void initChannelsForPlayers() {
        Bukkit.getOnlinePlayers().forEach(p -> {
            User user = new User(p);
            // The stored channels are read before setActiveChannel, which can change the player's
            // file.
            List<String> activeChannels = user.getActiveChannels();
            user.setActiveChannel(user.getLastActiveChannel());
            activeChannels.forEach(user::setNotified);
        });
    }
}
