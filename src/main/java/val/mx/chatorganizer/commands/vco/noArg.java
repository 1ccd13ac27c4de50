/*
 * Prints the /vco help text; CommandHandler picks it when /vco has no arguments, and it uses only
 * the player.
 */
package val.mx.chatorganizer.commands.vco;

import org.bukkit.entity.Player;

import val.mx.chatorganizer.ChatOrganizer;
import val.mx.chatorganizer.containers.cmd;
import val.mx.chatorganizer.file.Language;

public class noArg implements cmd {
    @Override
    public void execute(ChatOrganizer chatOrganizer, Language ln, Player p, String[] args) {
        p.sendMessage("§b§lHelp");
        p.sendMessage("§f/vco reload config | lang");
    }
}
