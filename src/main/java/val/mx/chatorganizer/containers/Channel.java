/*
 * Holds one chat channel's format, name, icon item, display name and default-enabled flag. The
 * constructor takes a key: if Config.channels already holds a Channel under it, that channel's
 * values are copied. Otherwise, with YAML storage, the values are read from channels.<key> in the
 * config. With MySQL selected and no cached match, every field stays null and exists() reports
 * false.
 */
package val.mx.chatorganizer.containers;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

import val.mx.chatorganizer.file.Config;
import val.mx.chatorganizer.file.Settings;
import val.mx.chatorganizer.guis.ItemUtil;

public class Channel {
    private String format;
    private String name;
    private ItemStack icon;
    private String displayName;
    private boolean isEnabledByDefault;

    public Channel(String path) {
        // The cached lookup comes first, so a key that is already loaded never triggers a config
        // read.
        if (!isPathChannelName(path)) {
            if (Settings.USE_MYSQL) {
                // MySQL storage is not implemented
            } else {
               yamlLoad(path);
            }
        }
    }

    private void yamlLoad(String path) {
        // icon.item must be an exact Material constant name such as STONE; any other value makes
        // valueOf throw, and construction fails.
        this.icon = ItemUtil.createItem(Material.valueOf(Config.GET.getString("channels." + path + ".icon.item")), Config.GET.getString("channels." + path + ".icon.name"), (Config.GET.getStringList("channels." + path + ".icon.lore").toArray(new String[0])));
        this.name = Config.GET.getString("channels." + path + ".name");
        this.format = Config.GET.getString("channels." + path + ".format");
        this.isEnabledByDefault = Config.GET.getBoolean("channels." + path + ".enabledByDefault");
        this.displayName = Config.GET.getString("channels." + path + ".displayName");
    }

    private void sqlLoad() {
    }

    /**
     * Besides answering the question, this copies every field from the cached channel when the key
     * matches.
     */
    private boolean isPathChannelName(String path) {
        if(Config.channels.containsKey(path)) {
            Channel fChannel = Config.channels.get(path);
            this.icon = fChannel.getIcon();
            this.name = fChannel.getName();
            this.displayName = fChannel.getDisplayName();
            this.format = fChannel.getFormat();
            this.isEnabledByDefault = fChannel.isEnabledByDefault();
            return true;
        }
        return false;
    }

    public ItemStack getIcon() {
        return icon;
    }

    public boolean isEnabledByDefault() {
        return isEnabledByDefault;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getName() {
        return name;
    }

    public String getFormat() {
        return format;
    }

	/**
	 * False when no name was loaded, as with MySQL storage and no cached channel.
	 */
	public boolean exists() {
		return name != null;
	}
}
