/*
 * Contract for /vco subcommands: CommandHandler finds them by name and calls execute with the
 * plugin, its Language, the player and the raw arguments.
 */
package val.mx.chatorganizer.containers;

import org.bukkit.entity.Player;

import val.mx.chatorganizer.ChatOrganizer;
import val.mx.chatorganizer.file.Language;

public interface cmd {
    public void execute(ChatOrganizer plugin, Language ln, Player p, String[] args);
}
