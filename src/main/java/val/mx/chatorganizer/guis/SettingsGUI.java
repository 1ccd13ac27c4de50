/*
 * Shows a 36-slot inventory: slots 9–17 hold up to nine channel icons and slots 18–26 the matching
 * on/off icon below each. A click on the lower row only swaps the icon in the inventory; when it
 * closes, onClose reads that row back and updates the player's notification state. openGui,
 * process and onClose each copy Config.channels.values() into a list and rely on it having the
 * same order each time. makeDirty, reDirty and isDirty keep a Savable on the player under
 * "val.dirty" metadata.
 */
package val.mx.chatorganizer.guis;

import com.google.common.collect.Lists;

import java.io.File;
import java.util.List;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.metadata.FixedMetadataValue;

import val.mx.chatorganizer.ChatOrganizer;
import val.mx.chatorganizer.containers.Channel;
import val.mx.chatorganizer.containers.Gui;
import val.mx.chatorganizer.containers.Savable;
import val.mx.chatorganizer.containers.User;
import val.mx.chatorganizer.file.Config;
import val.mx.chatorganizer.file.Language;
import val.mx.chatorganizer.file.Settings;

public class SettingsGUI implements Gui, Listener {

    /**
     * Replaced on each openGui call; getInventory returns the latest one.
     */
    private Inventory inv;



    @Override
    public Inventory getInventory() {
        return inv;
    }

    public void openGui(Player p) {
        // The holder is this object, which lets onClose tell this GUI from other inventories.
        inv = Bukkit.createInventory(this, 36, "§7§lChat-settings§");
        List<Channel> channels = Lists.newArrayList(Config.channels.values());
        User u = new User(p);
        // Channel index is i - 9, its icon goes in slot i and its toggle in i + 9; e.g. the third
        // channel has its icon in slot 11 and toggle in 20. Channels past the ninth are not shown.
        for (int i = 9; i < 18; i++) {
            if (i - 9 < channels.size()) {
                if (u.isNotified(channels.get(i - 9).getName())) {
                    inv.setItem(i + 9, Settings.CHANNEL_ENABLED_ICON);
                } else {
                    inv.setItem(i + 9, Settings.CHANNEL_DISABLED_ICON);
                }

                inv.setItem(i, channels.get(i - 9).getIcon());
            } else {
                inv.setItem(i, Settings.CHANNEL_NOT_EXIST);
                inv.setItem(i + 9, Settings.FILLER);
            }
        }
        p.openInventory(inv);
    }

    @Override
    public void process(Player p, int clickedSlot, InventoryClickEvent e) {
        // Always cancelled, so no item can be taken out of the GUI.
        e.setCancelled(true);
        // Only the toggle row reacts; filler marks slots without a channel, so clickedSlot - 18
        // indexes an existing channel, e.g. slot 20 gives index 2.
        if (clickedSlot > 17 && clickedSlot < 27)
            if (!Objects.requireNonNull(e.getCurrentItem()).equals(Settings.FILLER)) {
                List<Channel> channels = Lists.newArrayList(Config.channels.values());
                Channel clicked_channel = channels.get(clickedSlot - 18);


                // Item equality is what tells the on and off icons apart, so both must differ from
                // each other and from FILLER.
                if (e.getCurrentItem().equals(Settings.CHANNEL_DISABLED_ICON)) {
                    //turn on

                    e.getClickedInventory().setItem(clickedSlot, Settings.CHANNEL_ENABLED_ICON);
                } else {

                    // Switching off is refused when the channel is the player's current chat
                    // channel, read from the first "channels.active.chatChannel" metadata value.
                    if (((Channel) p.getMetadata("channels.active.chatChannel").get(0).value()).getName()
                            .equals(clicked_channel.getName())) {
                        p.sendMessage(ChatOrganizer.instance.ln.msg("channel-settings.cant-leave-channel-notifications-cause-primary-chatchannel", Language.Category.GUI));

                        return;
                    }

                    e.getClickedInventory().setItem(clickedSlot, Settings.CHANNEL_DISABLED_ICON);
                }

            }
    }

    /**
     * Stores the file and config as a Savable under "val.dirty", replacing any value set by this
     * plugin.
     */
    public void makeDirty(Player p, FileConfiguration cfg, File f) {
        p.setMetadata("val.dirty", new FixedMetadataValue(ChatOrganizer.instance, new Savable(f, cfg)));
    }

    /**
     * When already dirty, the value goes into the stored config and the given cfg and f are not
     * used; either way the key is "channel." + path.
     */
    public void reDirty(Player p, FileConfiguration cfg, File f, String path, boolean value) {
        if (isDirty(p)) {
            Savable savable = (Savable) p.getMetadata("val.dirty").get(0).value();
            savable.getCfg().set("channel." + path, value);
            p.removeMetadata("val.dirty", ChatOrganizer.instance);
            makeDirty(p, savable.getCfg(), savable.getF());
        } else {
            cfg.set("channel." + path, value);
            makeDirty(p, cfg, f);
        }
    }

    public boolean isDirty(Player p) {
        return p.hasMetadata("val.dirty");
    }


    @EventHandler
    public void onClose(InventoryCloseEvent e) {
        // Closes of any other inventory are ignored.
        if (!(e.getInventory().getHolder() instanceof SettingsGUI))
            return;
        Player p = (Player) e.getPlayer();
        User u = new User(p);
        Inventory inv = e.getInventory();
        List<Channel> channels = Lists.newArrayList(Config.channels.values());
        // Only slots that held a channel are read, e.g. with four channels slots 18–21.
        for (int i = 18; i < 18 + Math.min(channels.size(), 9); i++) {
            Channel channel = channels.get(i - 18);
            // The disabled icon means off and any other item means on; the User is changed only
            // when its state differs.
            if (inv.getItem(i).equals(Settings.CHANNEL_DISABLED_ICON)) {
                if (u.isNotified(channel)) {
                    u.setNotNotified(channel);
                }
            } else {
                if (!u.isNotified(channel)) {
                    u.setNotified(channel);
                }
            }
        }
    }
}
