// Stand-in for the Bukkit API's org.bukkit.plugin.java.JavaPlugin: a plug-in loaded from its own jar.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    final Map<String, PluginCommand> commands = new HashMap<>();
    private Server server;
    private String name;
    private URLClassLoader classLoader;

    /**
     * Bukkit's JavaPlugin sets itself up in its constructor and throws unless loaded by its own
     * plug-in class loader; here the loader hands these in afterwards.
     */
    final void init(Server server, String name, URLClassLoader classLoader) {
        this.server = server;
        this.name = name;
        this.classLoader = classLoader;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }

    public Server getServer() {
        return server;
    }

    public PluginCommand getCommand(String name) {
        // Looks only in this plug-in's plugin.yml commands; Bukkit also tries the
        // plugin-name:command form.
        return commands.get(name.toLowerCase());
    }

    /** The file of that name in the plug-in's own jar, or null. */
    public InputStream getResource(String filename) {
        return open(classLoader, filename);
    }

    static InputStream open(URLClassLoader loader, String filename) {
        URL url = loader.findResource(filename);
        if (url == null) {
            return null;
        }
        try {
            URLConnection connection = url.openConnection();
            connection.setUseCaches(false);
            return connection.getInputStream();
        } catch (IOException e) {
            return null;
        }
    }

    /** Copies the jar's config.yml to plugins/NAME/config.yml unless that file exists. */
    public void saveDefaultConfig() {
        File file = new File("plugins/" + name, "config.yml");
        if (file.exists()) {
            return;
        }
        file.getParentFile().mkdirs();
        try (InputStream in = getResource("config.yml")) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            server.getLogger().log(Level.SEVERE, "Could not save config.yml of " + name, e);
        }
    }
}
