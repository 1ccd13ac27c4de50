// Stand-in for a Minecraft server (stubs/, see README.md): loads the jars in plugins/, each in a class loader of its own,
// enables them, then plays the lines typed on standard input (join, chat, commands, clicks, quit) and prints what players receive.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

public final class ConsoleServer implements Server, PluginManager {
    private static final String HELP = "Lines: join NAME | NAME: TEXT | tab NAME: TEXT | click NAME SLOT | close NAME"
            + " | op NAME | quit NAME | /COMMAND | reload | stop";
    private final Logger logger = Logger.getLogger("Minecraft");
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<JavaPlugin> loaded = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Registration> handlers = new ArrayList<>();
    private final Map<String, ConsolePlayer> players = new LinkedHashMap<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override
        public void sendMessage(String message) {
            System.out.println(message);
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    };

    private record Registration(Plugin plugin, Listener listener, Method method, EventPriority priority) {
    }

    static final class ConsoleInventory implements Inventory {
        private final InventoryHolder holder;
        private final ItemStack[] items;
        final String title;

        ConsoleInventory(InventoryHolder holder, int size, String title) {
            this.holder = holder;
            this.items = new ItemStack[size];
            this.title = title;
        }

        @Override
        public int getSize() {
            return items.length;
        }

        @Override
        public ItemStack getItem(int index) {
            return items[index];
        }

        @Override
        public void setItem(int index, ItemStack item) {
            items[index] = item;
        }

        @Override
        public InventoryHolder getHolder() {
            return holder;
        }
    }

    /** With --papi, PlaceholderAPI counts as installed, as if its jar lay in plugins/. */
    public static void main(String[] args) throws IOException {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        ConsoleServer server = new ConsoleServer();
        Bukkit.setServer(server);
        if (Arrays.asList(args).contains("--papi")) {
            server.plugins.put("PlaceholderAPI", new Plugin() {
                @Override
                public String getName() {
                    return "PlaceholderAPI";
                }

                @Override
                public void onEnable() {
                }

                @Override
                public void onDisable() {
                }
            });
        }
        server.enablePlugins();
        System.out.println(HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            server.handle(line.stripLeading());
        }
        server.disablePlugins();
    }

    private ConsoleServer() {
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                System.out.println("[" + record.getLevel() + "] " + record.getMessage());
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(System.out);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    private void enablePlugins() {
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars == null) {
            jars = new File[0];
        }
        // Plug-ins load and enable in file-name order; Bukkit's depend and softdepend ordering is
        // not applied.
        Arrays.sort(jars);
        for (File jar : jars) {
            try {
                JavaPlugin plugin = JavaPluginLoader.load(jar, this, commands);
                loaded.add(plugin);
                plugins.put(plugin.getName(), plugin);
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Could not load " + jar, e);
            }
        }
        for (JavaPlugin plugin : loaded) {
            logger.info("Enabling " + plugin.getName());
            try {
                plugin.onEnable();
            } catch (Throwable e) {
                logger.log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), e);
            }
        }
    }

    /** Each plug-in's listeners, commands and player metadata go with it. */
    private void disablePlugins() {
        Collections.reverse(loaded);
        for (JavaPlugin plugin : loaded) {
            logger.info("Disabling " + plugin.getName());
            try {
                plugin.onDisable();
            } catch (Throwable e) {
                logger.log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), e);
            }
            handlers.removeIf(registration -> registration.plugin() == plugin);
            commands.values().removeIf(command -> command.getPlugin() == plugin);
            players.values().forEach(player -> player.dropMetadata(plugin));
            plugins.remove(plugin.getName());
        }
        loaded.clear();
    }

    private void handle(String line) {
        int colon = line.indexOf(": ");
        if (colon > 0 && line.indexOf(' ') == colon + 1) {
            ConsolePlayer player = online(line.substring(0, colon));
            if (player != null) {
                type(player, line.substring(colon + 2));
            }
            return;
        }
        if (line.startsWith("/")) {
            dispatch(console, line.substring(1));
            return;
        }
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        ConsolePlayer player;
        switch (words[0]) {
            case "join" -> join(rest);
            case "tab" -> {
                colon = rest.indexOf(": ");
                if (colon > 0 && (player = online(rest.substring(0, colon))) != null) {
                    tab(player, rest.substring(colon + 2));
                }
            }
            case "click" -> {
                String[] parts = rest.split(" ");
                if (parts.length == 2 && parts[1].matches("\\d+") && (player = online(parts[0])) != null) {
                    click(player, Integer.parseInt(parts[1]));
                }
            }
            case "close" -> {
                if ((player = online(rest)) != null) {
                    player.closeInventory();
                }
            }
            case "op" -> {
                if ((player = online(rest)) != null) {
                    player.op = true;
                    System.out.println("Made " + rest + " a server operator");
                }
            }
            case "quit" -> {
                if ((player = online(rest)) != null) {
                    quit(player);
                }
            }
            case "reload" -> {
                disablePlugins();
                enablePlugins();
            }
            default -> System.out.println(HELP);
        }
    }

    private ConsolePlayer online(String name) {
        ConsolePlayer player = players.get(name);
        if (player == null) {
            System.out.println(name + " is not online");
        }
        return player;
    }

    private void join(String name) {
        // A name already online is refused here, where a real server kicks the earlier session
        // instead.
        if (!name.matches("\\w{1,16}") || players.containsKey(name)) {
            System.out.println("Cannot join as \"" + name + "\"");
            return;
        }
        ConsolePlayer player = new ConsolePlayer(name);
        players.put(name, player);
        PlayerJoinEvent event = new PlayerJoinEvent(player, "\u00a7e" + name + " joined the game");
        callEvent(event);
        if (event.getJoinMessage() != null) {
            broadcast(event.getJoinMessage());
        }
    }

    private void quit(ConsolePlayer player) {
        player.closeInventory();
        PlayerQuitEvent event = new PlayerQuitEvent(player, "\u00a7e" + player.getName() + " left the game");
        callEvent(event);
        players.remove(player.getName());
        if (event.getQuitMessage() != null) {
            broadcast(event.getQuitMessage());
        }
    }

    private void type(ConsolePlayer player, String text) {
        if (text.startsWith("/")) {
            // No PlayerCommandPreprocessEvent is fired first, unlike Bukkit, where a listener may
            // change or cancel the command.
            logger.info(player.getName() + " issued server command: " + text);
            dispatch(player, text.substring(1));
            return;
        }
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
        callEvent(event);
        if (!event.isCancelled()) {
            // The line always carries the typed text and goes to every online player; Bukkit
            // builds it from the event's format, message and recipients.
            broadcast("<" + player.getName() + "> " + text);
        }
    }

    private void broadcast(String message) {
        logger.info(message);
        players.values().forEach(player -> player.sendMessage(message));
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        // Only names read from plugin.yml are found; aliases and the plugin:command form that a
        // real server accepts are not known here.
        PluginCommand command = commands.get(parts[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        try {
            command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        } catch (Throwable e) {
            logger.log(Level.SEVERE, "Unhandled exception executing command '" + commandLine + "' in plugin "
                    + command.getPlugin().getName(), e);
        }
    }

    /** Prints the completions of the command's completer, or else the names of online players. */
    private void tab(ConsolePlayer player, String text) {
        String[] parts = text.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = commands.get(parts[0].toLowerCase());
        List<String> completions = List.of();
        if (text.startsWith("/") && parts.length > 1 && command != null) {
            try {
                completions = command.tabComplete(player, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
            } catch (Throwable e) {
                logger.log(Level.SEVERE, "Exception when " + player.getName() + " attempted to tab complete " + text, e);
            }
            if (completions == null) {
                String last = parts[parts.length - 1].toLowerCase();
                completions = players.keySet().stream().filter(name -> name.toLowerCase().startsWith(last)).toList();
            }
        }
        System.out.println("[" + player.getName() + "] Tab: " + String.join(", ", completions));
    }

    private void click(ConsolePlayer player, int slot) {
        if (player.view == null || slot >= player.view.getTopInventory().getSize()) {
            System.out.println(player.getName() + " has no slot " + slot + " open");
            return;
        }
        Inventory inventory = player.view.getTopInventory();
        // Nothing in the inventory moves after the event, whereas a real server acts on an
        // uncancelled click by picking up or placing items.
        callEvent(new InventoryClickEvent(player.view, slot));
        player.sendMessage("clicked " + ConsolePlayer.slot(slot, inventory.getItem(slot)));
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return Collections.unmodifiableCollection(players.values());
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // Any non-negative size is accepted; Bukkit's createInventory throws unless the size is a
        // multiple of 9 from 9 to 54.
        return new ConsoleInventory(owner, size, title);
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned, so a non-public handler is skipped, while Bukkit also
        // registers the listener class's own non-public ones; a handler for an abstract type such
        // as PlayerEvent is taken too, which Bukkit refuses for lack of a handler list.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler != null && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                method.setAccessible(true);
                // The annotation's ignoreCancelled flag is not kept, so cancelled events still
                // reach every handler, unlike Bukkit.
                handlers.add(new Registration(plugin, listener, method, handler.priority()));
            }
        }
        handlers.sort(Comparator.comparing(Registration::priority));
    }

    /** Runs the handlers of the event's type in priority order, LOWEST first; a handler's exception is logged. */
    @Override
    public void callEvent(Event event) {
        for (Registration registration : List.copyOf(handlers)) {
            if (registration.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    registration.method().invoke(registration.listener(), event);
                } catch (InvocationTargetException | IllegalAccessException e) {
                    logger.log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to "
                            + registration.plugin().getName(), e instanceof InvocationTargetException ? e.getCause() : e);
                }
            }
        }
    }
}
