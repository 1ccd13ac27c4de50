/*
 * Reloads config.yml or lang.yml for players holding vco.admin. The choice is read from args[1]
 * because args[0] is the "reload" that CommandHandler used to select this class.
 */
package val.mx.chatorganizer.commands.vco;

import org.bukkit.entity.Player;

import val.mx.chatorganizer.ChatOrganizer;
import val.mx.chatorganizer.commands.Chat;
import val.mx.chatorganizer.containers.Placeholder;
import val.mx.chatorganizer.containers.cmd;
import val.mx.chatorganizer.file.Config;
import val.mx.chatorganizer.file.Language;

public class reload implements cmd {
    @Override
    public void execute(ChatOrganizer chatOrganizer, Language ln, Player p, String[] args) {
        if (p.hasPermission("vco.admin")) {
            if (args.length >= 2) {
                // The match is case-sensitive, so "Config" is unmatched and falls through to the
                // usage message.
                switch (args[1]) {
                    case "config": {
                        // The config is reloaded first so that loadCompletions reads the new
                        // Config.channels and /chat suggestions match it.
                        Config.load();
                        Chat.loadCompletions();
                        p.sendMessage(ln.msgP("vco.successful-reload", Language.Category.COMMAND, new Placeholder("%file%", "config.yml")));
                        return;
                    }
                    case "lang": {
                        ln.reload();
                        p.sendMessage(ln.msgP("vco.successful-reload", Language.Category.COMMAND, new Placeholder("%file%", "lang.yml")));
                        return;
                    }
                }
            }
            // Reached when the second argument is missing or is neither "config" nor "lang".
            p.sendMessage(ln.msgUF("/vco reload config|lang"));
        } else {
            p.sendMessage(ln.msgP("general.no-perms", Language.Category.COMMAND));
        }
    }
}
