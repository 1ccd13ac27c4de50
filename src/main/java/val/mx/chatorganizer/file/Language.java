/*
 * Wraps lang.yml: it copies the bundled file in when absent and, when its "version" differs from
 * 3, backs it up and replaces it. Every lookup ends in get, which turns '&' codes into colors.
 * msg, msgC, msgP and msgPC build dotted paths from a Category prefix, an optional command name
 * and a key, and msgP applies placeholders. The constructor calls reload, so lookups work once it
 * returns.
 */
package val.mx.chatorganizer.file;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

import val.mx.chatorganizer.ChatOrganizer;
import val.mx.chatorganizer.containers.Placeholder;

public class Language {

    private  File languageFile;
    private FileConfiguration languageConfig;
    private ChatOrganizer pl;
    /**
     * Expected "version" of lang.yml; checked only when the file already existed before reload.
     */
    private int languageversion = 3;

    public Language(ChatOrganizer pl) {
        this.pl = pl;
        languageFile = new File("plugins/ValsChatOrganizer/lang.yml");
        reload();

    }
    /**
     * Reads messages.commands.general.wrong-format and replaces %format% with the given usage
     * text.
     */
    public String msgUF(String correctFormat) {
        return msgP("general.wrong-format",
                Category.COMMAND,
                new Placeholder("%format%", correctFormat));

    }

    public void reload() {


            if(!languageFile.exists()) {
                pl.copyIntoFile("lang.yml", languageFile);
                Bukkit.getLogger().info("Created language.yml");
                load();
            } else {
                load();
                if (languageConfig.getInt("version") != languageversion) {
                    try {
                        Bukkit.getLogger().info("Old language config found! Backed old one up into plugins/ValsChatOrganizer/backups/!");
                        File backUpLoc = new File("plugins/ValsChatOrganizer/backups/old_lang + " + languageConfig.getInt("version") + ".yml");
                        languageConfig.save(backUpLoc);
                        // The old file is removed before copying the bundled one, then loaded
                        // again so languageConfig holds the new content; if any step throws, the
                        // old config stays loaded.
                        languageFile.delete();
                        pl.copyIntoFile("lang.yml", languageFile);
                        load();
                        Bukkit.getLogger().info("Created new language.yml");
                    } catch (Exception ignored) {
                    }
                }
            }


    }
    private void load() {

        languageConfig = YamlConfiguration.loadConfiguration(languageFile);
    }

    /**
     * E.g. msg("x", Category.GUI) reads messages.gui.x.
     */
    public String msg(String key, Category category) {
        return get(category.catPath +"."+ key);
    }

    /**
     * E.g. msgC("usage", "join") reads messages.commands.join.usage.
     */
    public String msgC(String key, String command) {
        return get(Category.COMMAND.catPath +"."+command+"." + key);
    }

    /**
     * Placeholders apply in argument order, each to the previous result; with none it matches msg.
     */
    public String msgP(String key, Category category, Placeholder... placeholders) {
        String msg = get(category.catPath +"."+ key);
        for (Placeholder holder : placeholders) {
            msg = holder.apply(msg);
        }
        return msg;
    }

    public String msgPC(String key, String command, Placeholder... placeholders) {
        return msgP(command + "." + key, Category.COMMAND, placeholders);
    }

    /**
     * A missing key returns a text naming the path instead of null, so callers always get a
     * String.
     */
    public String get(String key) {
        if (languageConfig.getString(key) != null)
            return ChatColor.translateAlternateColorCodes('&', languageConfig.getString(key));
        return "path" + key +"in lang.yml is null!";
    }

    /**
     * Each constant holds the path prefix that msg and msgP put before the key.
     */
    public enum Category {
        COMMAND("messages.commands"), GUI("messages.gui"), MISC("messages.misc");
        String catPath;
        Category(String path) {
            catPath = path;
        }
    }



}
