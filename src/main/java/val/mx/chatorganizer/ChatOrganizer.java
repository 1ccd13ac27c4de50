/*
 * Starts the plugin. On enable it checks whether PlaceholderAPI is loaded and records that in
 * Settings, writes the default config, and publishes itself through two static instance fields. It
 * then builds the Language and Config objects, wires the chat and vco commands and registers the
 * event listeners. Helper.initChannelsForPlayers runs last, after commands, listeners and config
 * exist. On disable, player files are saved through Helper.saveAllPlayerFiles. copyIntoFile
 * streams a bundled resource over a file on disk.
 */
package val.mx.chatorganizer;

import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

import val.mx.chatorganizer.commands.Chat;
import val.mx.chatorganizer.commands.CommandHandler;
import val.mx.chatorganizer.file.Config;
import val.mx.chatorganizer.file.Language;
import val.mx.chatorganizer.file.Settings;
import val.mx.chatorganizer.guis.SettingsGUI;
import val.mx.chatorganizer.listeners.ChatListener;
import val.mx.chatorganizer.listeners.InventoryHandler;
import val.mx.chatorganizer.listeners.JoinListener;
import val.mx.chatorganizer.listeners.LeaveListener;
import val.mx.chatorganizer.util.Helper;

public class ChatOrganizer extends JavaPlugin {
    /**
     * Static handle that other classes use to reach the plugin; it is null until onEnable assigns
     * it, and a class that copies it into a static field keeps whatever value it had at that
     * moment.
     */
    public static ChatOrganizer instance;
    public Language ln;
    private Config config;

    @Override
    public void onEnable() {
        // Only the presence of the plugin is checked; this method can set USE_PAPI to true but
        // never resets it to false.
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            Settings.USE_PAPI = true;
            Bukkit.getLogger().info("[VCS] Papi found, using papi placeholders.");
        } else {
            Bukkit.getLogger().info("[VCS] Papi not found, using internal placeholders.");
        }
        saveDefaultConfig();
        // Assigned before Language and Config are built, so anything they touch during
        // construction can already read ChatOrganizer.instance.
        instance = this;
        CommandHandler.instance = this;
        this.ln = new Language(this);
        config = new Config();
        // Two separate Chat objects serve as executor and tab completer; each constructor rebuilds
        // the shared static completion list.
        getCommand("chat").setExecutor(new Chat());
        getCommand("vco").setExecutor(new CommandHandler());
        getCommand("chat").setTabCompleter(new Chat());
        getServer().getPluginManager().registerEvents(new ChatListener(), this);
        getServer().getPluginManager().registerEvents(new InventoryHandler(), this);
        getServer().getPluginManager().registerEvents(new JoinListener(), this);
        getServer().getPluginManager().registerEvents(new LeaveListener(), this);
        getServer().getPluginManager().registerEvents(new SettingsGUI(), this);
        // Runs after all listeners and the config are in place, so channel setup for online
        // players sees the loaded channels.
        Helper.initChannelsForPlayers();
        super.onEnable();
    }

    @Override
    public void onDisable() {
        Helper.saveAllPlayerFiles();
        System.out.println("[VCS] Saved all player files.");
        super.onDisable();
    }

    /**
     * Overwrites f with the bundled resource; an IOException is logged and the caller goes on.
     */
    public void copyIntoFile(String filename, File f) {
        // Try-with-resources closes both streams even when the copy fails part way, and the target
        // file is truncated before any bytes are written.
        try (InputStream in = getResource(filename); FileOutputStream out = new FileOutputStream(f)) {
            ByteStreams.copy(in, out);
        } catch (IOException e) {
            Bukkit.getLogger().severe("[VCS] Could not write " + f + ": " + e.getMessage());
        }
    }
}
