// Stand-in for the server's plug-in loading: reads a jar's plugin.yml and creates its main class in a class loader of its own.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.yaml.snakeyaml.Yaml;

public final class JavaPluginLoader {
    private JavaPluginLoader() {
    }

    /** Loads the plug-in and adds its plugin.yml commands, with their usage, to commandMap, keyed by lower-case name. */
    public static JavaPlugin load(File jar, Server server, Map<String, PluginCommand> commandMap) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, JavaPluginLoader.class.getClassLoader());
        Map<?, ?> description;
        try (InputStream in = JavaPlugin.open(loader, "plugin.yml")) {
            if (in == null) {
                throw new IllegalArgumentException(jar + " has no plugin.yml");
            }
            description = new Yaml().load(in);
        }
        Class<?> main = Class.forName(String.valueOf(description.get("main")), true, loader);
        JavaPlugin plugin = (JavaPlugin) main.getDeclaredConstructor().newInstance();
        plugin.init(server, String.valueOf(description.get("name")), loader);
        if (description.get("commands") instanceof Map<?, ?> commands) {
            commands.forEach((name, entry) -> {
                PluginCommand command = new PluginCommand(String.valueOf(name), plugin);
                if (entry instanceof Map<?, ?> properties && properties.get("usage") != null) {
                    command.setUsage(String.valueOf(properties.get("usage")));
                }
                plugin.commands.put(command.getName().toLowerCase(), command);
                commandMap.put(command.getName().toLowerCase(), command);
            });
        }
        return plugin;
    }
}
