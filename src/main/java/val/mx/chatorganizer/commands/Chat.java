/*
 * Handles /chat for players. With no arguments it opens the settings GUI, "help" prints usage, and
 * a known channel key makes that channel the player's active one, notifying the player and
 * enabling the channel the first time. Tab completion offers channel keys from a static list that
 * loadCompletions rebuilds from Config.channels. The reload command calls loadCompletions after
 * reloading the config, so suggestions follow the new channel set.
 */
package val.mx.chatorganizer.commands;

import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

import val.mx.chatorganizer.ChatOrganizer;
import val.mx.chatorganizer.containers.Channel;
import val.mx.chatorganizer.containers.Placeholder;
import val.mx.chatorganizer.containers.User;
import val.mx.chatorganizer.file.Config;
import val.mx.chatorganizer.file.Language;
import val.mx.chatorganizer.guis.SettingsGUI;

public class Chat implements CommandExecutor, TabCompleter {

    /**
     * Snapshot of the Config.channels keys, shared by every Chat instance; it stays stale until
     * loadCompletions runs again.
     */
    private static List<String> channels;

    public Chat() {
        loadCompletions();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Senders that are not players, such as the console or a command block, are turned away.
        if (!(sender instanceof Player)) {
            return false;
        }
        Player p = (Player) sender;
        if (args.length >= 1) {
            Language ln = ChatOrganizer.instance.ln;
            if (args.length == 1) {
                if (args[0].equals("help")) {
                    p.sendMessage("§b§lHelp page");
                    p.sendMessage("/chat - opens settings gui");
                    p.sendMessage("/chat <channel> - sets currently active channel");
                    return true;
                }
                // The key is matched in lowercase, so "/chat Global" finds "global", while the
                // reply echoes args[0] exactly as it was typed.
                if (Config.channels.containsKey(args[0].toLowerCase())) {
                    Channel c = Config.channels.get(args[0].toLowerCase());
                    User user = new User(p);
                    // Drops the previous active-channel metadata before setActiveChannel stores
                    // the new channel below.
                    p.removeMetadata("channels.active.chatChannel", ChatOrganizer.instance);
                    // The notification flag is session metadata, so the first switch into a
                    // channel after each join sends the notice, marks it and writes the channel as
                    // enabled in the player's file.
                    if (!user.isNotified(c)) {
                        p.sendMessage(ln.msgC("entered-chat-was-not-notified", "chat"));
                        user.setNotified(c);
                        user.setChannelStatus(c.getName(), true);
                    }
                    user.setActiveChannel(c);
                    p.sendMessage(ln.msgPC("entered-chat", "chat", new Placeholder("%channel%", args[0])));

                } else {
                    p.sendMessage(ln.msgPC("channel-does-not-exist", "chat", new Placeholder("%channel%", args[0])));
                }
            }
        } else {
            new SettingsGUI().openGui(p);
        }
        // True for zero or one argument and false for two or more; Bukkit then shows the command's
        // usage, and nothing else happens for longer input.
        return args.length <= 1;
    }

    @Override
    public List<String> onTabComplete(CommandSender commandSender, Command command, String label, String[] args) {
        if (args.length == 1) {
            // The full list is returned whatever has been typed so far; it is not filtered by
            // prefix.
            return channels;
        }
        // Null lets Bukkit apply its default completion for later arguments.
        return null;
    }

    public static void loadCompletions() {
        channels = Arrays.asList(Config.channels.keySet().toArray(new String[0]));
    }
}
