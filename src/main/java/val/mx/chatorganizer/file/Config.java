/*
 * Loads config.yml from the plugin folder and writes the bundled default when the file is absent.
 * When its "version" differs from 3, it saves a backup, deletes the file and loads again. It then
 * rebuilds the static channels map and fills the static Settings fields from this file and from
 * language strings. The constructor and reload both run the static load, so each call replaces
 * GET, channels and Settings values. ChatOrganizer.instance and its ln must be set before load
 * runs, because several values are read through them.
 */
package val.mx.chatorganizer.file;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

import val.mx.chatorganizer.ChatOrganizer;
import val.mx.chatorganizer.containers.Channel;
import val.mx.chatorganizer.guis.ItemUtil;

public class Config {
    /**
     * Expected "version" value; any other number triggers the backup, and a missing key reads as 0
     * with getInt, so it does too.
     */
    private static final int configversion = 3;

    /**
     * Parsed config.yml, replaced on every load; other classes read keys from it directly.
     */
    public static FileConfiguration GET;
    /**
     * Channels keyed by each Channel's getName(); a new HashMap each load, so iteration order need
     * not follow the file.
     */
    public static Map<String, Channel> channels;
    private static File FILE;

    public Config() {
        load();
    }

    public void reload() {
        load();
    }

    public static void load() {
        FILE = new File("plugins/ValsChatOrganizer/config.yml");

        // saveDefaultConfig writes the bundled config.yml only when none exists; both branches
        // then parse the same path.
        if (!FILE.exists()) {
            ChatOrganizer.instance.saveDefaultConfig();
            GET = YamlConfiguration.loadConfiguration(FILE);
        } else {
            GET = YamlConfiguration.loadConfiguration(FILE);
        }
        if(GET.getInt("version") != configversion) {
            try {
                Bukkit.getLogger().info("[VCO] Old config found! Backed old one up into plugins/ValsChatOrganizer/backups/!");
                // The backup is named after the old version, e.g. version 2 is saved as
                // old_cfg_version_2.yml, and it is written from the parsed config rather than
                // copied byte for byte.
                File backUpLoc = new File("plugins/ValsChatOrganizer/backups/old_cfg_version_"+GET.getInt("version")+".yml");
                GET.save(backUpLoc);
                Bukkit.getLogger().info("[VCO] Created new config.yml");
                // Deleting the file sends the nested load down the default-writing branch, and the
                // return keeps this call from building state from the old values; if any step
                // throws, the exception is dropped and loading goes on with the old config.
                FILE.delete();
                load();
                return;
            }catch (Exception ignored) {
            }
        }



        // A config without a "channels" section makes the next line throw, since
        // getConfigurationSection then yields null.
        channels = new HashMap<>();
        Set<String> keys = GET.getConfigurationSection("channels").getKeys(false);
        keys.forEach(s -> {
            Channel channel = new Channel(s);
            channels.put(channel.getName(), channel);
        });

        // getBoolean yields false for a missing key; the strings guarded by these flags are only
        // assigned when true, so otherwise they keep a previous load's value.
        Settings.USE_CUSTOM_JOIN_LEAVE = GET.getBoolean("settings.joinleavemessages");
        Settings.USE_CHAT_CLICK_COMMAND = GET.getBoolean("settings.chatclickcommandevent");
        Settings.USE_CHAT_HOVER_TEXT = GET.getBoolean("settings.chathoverevent");


        if (Settings.USE_CUSTOM_JOIN_LEAVE) {
            Settings.JOIN_MESSAGE = ChatOrganizer.instance.ln.get("messages.optional.join-message");
            Settings.LEAVE_MESSAGE = ChatOrganizer.instance.ln.get("messages.optional.leave-message");
        }

        if (Settings.USE_CHAT_HOVER_TEXT) {
            Settings.HOVEREVENT_TEXT = "";
            // Joins the list with a newline between entries and none at the end: ["a","b"] gives
            // "a\nb", an empty list gives "".
            for (Iterator<String> textIterator = GET.getStringList("chatevent.text").iterator(); textIterator.hasNext(); ) {
                Settings.HOVEREVENT_TEXT += textIterator.next();
                if (textIterator.hasNext()) {
                    Settings.HOVEREVENT_TEXT += "\n";
                }
            }
        }
        if (Settings.USE_CHAT_CLICK_COMMAND) {
            Settings.CLICK_COMMAND = GET.getString("chatevent.clickcommand");
        }
        Settings.LOG_FORMAT = ChatOrganizer.instance.ln.get("messages.logging.chatmessage-format");
        // These two go through parseCfgItemStack, which falls back to stone on a bad type, while
        // the two icons below use Material.valueOf, which throws IllegalArgumentException on an
        // unknown name.
        Settings.FILLER = ItemUtil.parseCfgItemStack(GET.getConfigurationSection("gui.items.filler"));
        Settings.CHANNEL_NOT_EXIST = ItemUtil.parseCfgItemStack(GET.getConfigurationSection("gui.items.channel-does-not-exist-icon"));
        Settings.CHANNEL_DISABLED_ICON =
                ItemUtil.createItem(Material.valueOf(GET.getString("gui.items.channel_disabled.type"))
                        , GET.getString("gui.items.channel_disabled.name")
                        , GET.getStringList("gui.items.channel_disabled.lore").toArray(new String[0]));
        Settings.CHANNEL_ENABLED_ICON =
                ItemUtil.createItem(Material.valueOf(GET.getString("gui.items.channel_enabled.type"))
                        , GET.getString("gui.items.channel_enabled.name")
                        , GET.getStringList("gui.items.channel_enabled.lore").toArray(new String[0]));

    }

}
