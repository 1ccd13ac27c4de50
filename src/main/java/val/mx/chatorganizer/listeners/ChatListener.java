/*
 * Handles chat at the lowest priority by cancelling the event and delivering the message itself to
 * every online player subscribed to the sender's active channel. The channel's format is filled in
 * by replacePlaceholders. When hover or click is enabled and the format contains %player%, the
 * name becomes its own component carrying the hover text or click command. Every handled message
 * is also written to the server log.
 */
package val.mx.chatorganizer.listeners;

import me.clip.placeholderapi.PlaceholderAPI;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

import val.mx.chatorganizer.containers.Channel;
import val.mx.chatorganizer.containers.User;
import val.mx.chatorganizer.file.Settings;

public class ChatListener implements Listener {

    @EventHandler(priority = EventPriority.LOWEST)
    public void onChat(AsyncPlayerChatEvent e) {
        // Events already cancelled by an earlier listener are left alone.
        if (!e.isCancelled()) {
            User user = new User(e.getPlayer());
            Player p = e.getPlayer();
            Channel channel = user.getActiveChannel();
            // Cancelling stops the server's normal broadcast, so only the per-player sends below
            // reach anyone.
            e.setCancelled(true);
            // The log line uses the raw typed message and the channel display name, not the
            // channel format.
            Bukkit.getLogger()
                    .info(Settings.LOG_FORMAT.replace("%player%", e.getPlayer().getName())
                            .replace("%message%", e.getMessage())
                            .replace("%channel%", channel.getDisplayName()));
            String msg = null;
            String format = channel.getFormat();
            ComponentBuilder builder = null;
            // With neither hover nor click enabled, or no %player% in the format, the whole format
            // becomes one plain string.
            if (!Settings.USE_CHAT_CLICK_COMMAND && !Settings.USE_CHAT_HOVER_TEXT) {
                msg = replacePlaceholders(format, user.getPlayer(), e);
            } else {
                if (format.contains("%player%")) { // format should contain %player% to work with json text
                    // A limit of -1 keeps trailing empty parts, so "[G] %player%" gives ["[G] ",
                    // ""] and parts[1] still exists.
                    String[] parts = format.split("%player%", -1);
                    builder = new ComponentBuilder();
                    builder.append(new TextComponent(replacePlaceholders(parts[0], p, e)));
                    // The name is used as is, with no placeholders or colour codes applied.
                    TextComponent playerComponent = new TextComponent(e.getPlayer().getName());
                    if (Settings.USE_CHAT_HOVER_TEXT) {
                        BaseComponent[] text = new ComponentBuilder(new TextComponent(replacePlaceholders(Settings.HOVEREVENT_TEXT, p, e))).create();
                        playerComponent.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, text));
                    }
                    if (Settings.USE_CHAT_CLICK_COMMAND) {
                        playerComponent.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, replacePlaceholders(Settings.CLICK_COMMAND, p, e)));
                    }
                    builder.append(playerComponent);
                    // FormatRetention.NONE keeps the text after the name from inheriting the
                    // name's hover and click events.
                    builder.append(replacePlaceholders(parts[1], p, e), ComponentBuilder.FormatRetention.NONE);
                } else {
                    msg = replacePlaceholders(format, user.getPlayer(), e);
                }
            }
            BaseComponent[] finalMsg;
            // msg is null only on the component path, where builder has been set.
            if (msg != null) {
                finalMsg = new ComponentBuilder(new TextComponent(msg)).create();
            } else {
                finalMsg = builder.create();
            }
            Bukkit.getOnlinePlayers().forEach(player -> {
                // Players without this metadata, including possibly the sender, do not receive the
                // message.
                if (player.hasMetadata("channels.notifications." + channel.getName())) {
                    player.sendMessage(finalMsg);
                }
            });
        }
    }

    /**
     * PAPI runs before %message% is inserted, so placeholders typed by the player are not
     * expanded. The & codes in the player's message are translated, because colour translation
     * happens last.
     */
    private String replacePlaceholders(String text, Player p, AsyncPlayerChatEvent e) {
        if (Settings.USE_PAPI)
            text = PlaceholderAPI.setPlaceholders(p, text);
        if (text.contains("%player%"))
            text = text.replace("%player%", p.getName());
        if (text.contains("%message%"))
            text = text.replace("%message%", e.getMessage());
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
