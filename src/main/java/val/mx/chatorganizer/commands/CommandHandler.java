/*
 * Dispatches /vco subcommands by reflection. The class name is built from the command name and the
 * lowercased first argument, loaded from the commands package, instantiated, and run as a cmd with
 * the full argument array. For example, "/vco Reload lang" loads
 * val.mx.chatorganizer.commands.vco.reload. With no arguments, or the literal first argument
 * "noArg", the noArg class of that package runs instead.
 */
package val.mx.chatorganizer.commands;

import java.lang.reflect.InvocationTargetException;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import val.mx.chatorganizer.ChatOrganizer;
import val.mx.chatorganizer.containers.cmd;

public class CommandHandler implements CommandExecutor {
    /**
     * Set in onEnable and handed to every subcommand together with its Language.
     */
    public static ChatOrganizer instance;

    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
        if (!(commandSender instanceof Player)) {
            return false;
        }
        if (args.length == 0 || args[0].equals("noArg")) {
            Class<?> cls;
            try {
                // A missing or unconstructable noArg class ends in the return false below.
                cls = Class.forName( "val.mx.chatorganizer.commands." + command.getName() + ".noArg");
                cmd c = (cmd) cls.newInstance();
                c.execute(instance, instance.ln, (Player) commandSender, args);
                return true;
            } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
            }


        } else {
            Class<?> cls;
            try {
                // Subcommand classes must have lowercase names and a public no-argument
                // constructor; an unknown subcommand raises ClassNotFoundException and falls
                // through to false, so Bukkit shows the usage.
                cls = Class.forName( "val.mx.chatorganizer.commands." + command.getName() + "." + args[0].toLowerCase());
                cmd c = (cmd) cls.getConstructor().newInstance();
                c.execute(instance, instance.ln, (Player) commandSender, args);
                return true;

            } catch (InstantiationException | IllegalAccessException | ClassNotFoundException | NoSuchMethodException | InvocationTargetException e) {
            }
        }
        return false;
    }
}
