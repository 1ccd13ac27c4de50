/*
 * Wraps a Player and keeps their chat state in two places. Session-only player metadata holds the
 * active channel and per-channel notification flags, and a YAML file per player holds channel
 * statuses and the last active channel. Every file-backed method reloads the file first and writes
 * it back after a change, so an instance caches nothing between calls and can be created freely,
 * as Chat does for each command. With MySQL selected, reading the last active channel returns null
 * and writing it is skipped.
 */
package val.mx.chatorganizer.containers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;

import val.mx.chatorganizer.ChatOrganizer;
import val.mx.chatorganizer.file.Config;
import val.mx.chatorganizer.file.Settings;

public class User {
    private FileConfiguration cfg;
    private File f;
    /**
     * Captured once when the User class is first initialised; if that happens before onEnable
     * assigns the instance, this stays null.
     */
    private static final ChatOrganizer chatOrganizer = ChatOrganizer.instance;
    private Player player;

    public User(Player p) {
        this.player = p;
    }

    public Channel getLastActiveChannel() {
        if (Settings.USE_MYSQL) {
            // MySQL storage is not implemented
            return null;
        } else {
            return getLastActiveChannelFromYaml();
        }
    }

    public boolean isNotified(String channelName) {
        // Only the presence of the metadata key counts; the stored value is null.
        return player.hasMetadata("channels.notifications." + channelName);
    }
    public boolean isNotified(Channel channel) {
        return player.hasMetadata("channels.notifications." + channel.getName());
    }

    public void setNotified(String channelName) {
        player.setMetadata("channels.notifications." + channelName, new FixedMetadataValue(chatOrganizer, null));
    }
    public void setNotified(Channel channel) {
        player.setMetadata("channels.notifications." + channel.getName(), new FixedMetadataValue(chatOrganizer, null));
    }

    public void setNotNotified(String channel) {
        player.removeMetadata("channels.notifications." + channel, chatOrganizer);
    }
    public void setNotNotified(Channel channel) {
        setNotNotified(channel.getName());
    }

    public void setActiveChannel(Channel channel) {
        player.setMetadata("channels.active.chatChannel", new FixedMetadataValue(chatOrganizer, channel));
    }
    public Channel getActiveChannel() {
        // setActiveChannel must already have run for this player; otherwise the metadata list is
        // empty and get(0) throws.
        return (Channel) player.getMetadata("channels.active.chatChannel").get(0).value();
    }

    public void setLastActiveChannel(String name) {
        if (Settings.USE_MYSQL) {
            return;
        }
        //YAML
        load();
        cfg.set("util.lastActiveChannel", name);
        save();
    }
    public void setLastActiveChannel(Channel channel) {
        setLastActiveChannel(channel.getName());
    }

    private Channel getLastActiveChannelFromYaml() {
        load();
        // The stored name goes through the Channel constructor, which first tries the
        // Config.channels cache and then the config path.
        if (cfg.isSet("util.lastActiveChannel")) {
            return new Channel(cfg.getString("util.lastActiveChannel"));
        } else {
            // Setup Players Channel statuses

            // Set global channel as active in the user file and mark it as notified
            setChannelStatus("global", true);

            // This setup does not store util.lastActiveChannel, so it runs again on each call
            // until setLastActiveChannel is used.
            setNotified("global");

            return new Channel("global");
        }
    }

    /**
     * Returns the channel keys whose stored value is true; for example, channel.global true and
     * channel.staff false give ["global"]. When the section is absent, the default-enabled
     * channels are written, saved and returned. Once setChannelStatus has stored any key, the
     * section exists and the defaults are no longer seeded.
     */
    public List<String> getActiveChannels() {
        load();
        final List<String> activeChannels = new ArrayList<String>();
        if (cfg.isSet("channel")) {
            // Only direct children of the section are read (getKeys(false)), matching the flat
            // channel.<name> keys written by setChannelStatus.
            final Set<String> keys = cfg.getConfigurationSection("channel").getKeys(false);
            keys.forEach(key -> {
                if(cfg.getBoolean("channel." + key)) {
                    activeChannels.add(key);
                }
            });

            return activeChannels;
        } else {
            // No stored statuses yet: enable the channels that are on by default
            Config.channels.values().forEach(c -> {
                if (c.isEnabledByDefault()) {
                    cfg.set("channel." + c.getName(), true);
                    activeChannels.add(c.getName());
                }
            });
            save();
            return activeChannels;
        }
    }

    public void setChannelStatus(String channel, boolean status) {
        load();
        cfg.set("channel." + channel, status);
        save();
    }
    public boolean getChannelStatus(String channel) {
        load();
        // A channel with no stored key reads as false.
        return cfg.getBoolean("channel." + channel);
    }
    public boolean getChannelStatus(Channel channel) {
        return getChannelStatus(channel.getName());
    }

    private void save() {
        try {
            // An IOException is printed and swallowed; callers carry on as if the write succeeded.
            cfg.save(f);
        } catch (IOException e) {
            e.printStackTrace();

        }
    }
    private void load() {
        // The path is relative to the server's working directory and named by UUID; a missing file
        // loads as an empty configuration.
        f = new File("plugins/ValsChatOrganizer/playerdata/" + player.getUniqueId().toString() + ".yml");
        cfg = YamlConfiguration.loadConfiguration(f);
    }

    public Player getPlayer() {
        return player;
    }
}
