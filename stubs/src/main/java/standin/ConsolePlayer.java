// Stand-in for a Minecraft server's player (stubs/, see README.md): prints what the player is sent and keeps its metadata and open inventory.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.hover.content.Content;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.Bukkit;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

final class ConsolePlayer implements Player {
    private final String name;
    private final UUID uuid;
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();
    boolean op;
    InventoryView view;

    ConsolePlayer(String name) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    /** An operator has every permission, anyone else none. */
    @Override
    public boolean hasPermission(String permission) {
        // On a real server a non-operator still holds every permission whose default is true.
        return op;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    /** The components' text, then for each with events: [its text: hover "...", click "..."]. */
    @Override
    public void sendMessage(BaseComponent... components) {
        StringBuilder line = new StringBuilder(BaseComponent.toPlainText(components));
        for (BaseComponent component : components) {
            List<String> events = new ArrayList<>();
            if (component.getHoverEvent() != null) {
                for (Content content : component.getHoverEvent().getContents()) {
                    Object value = content instanceof Text text ? text.getValue() : content;
                    String shown = value instanceof BaseComponent[] parts ? BaseComponent.toPlainText(parts) : String.valueOf(value);
                    events.add("hover \"" + shown.replace("\n", "\\n") + "\"");
                }
            }
            if (component.getClickEvent() != null) {
                events.add("click \"" + component.getClickEvent().getValue() + "\"");
            }
            if (!events.isEmpty()) {
                line.append(" [").append(component.toPlainText()).append(": ").append(String.join(", ", events)).append(']');
            }
        }
        sendMessage(line.toString());
    }

    /** Each plug-in holds at most one value under a key. */
    @Override
    public void setMetadata(String key, MetadataValue value) {
        List<MetadataValue> values = metadata.computeIfAbsent(key, k -> new ArrayList<>());
        values.removeIf(old -> old.getOwningPlugin() == value.getOwningPlugin());
        values.add(value);
    }

    @Override
    public List<MetadataValue> getMetadata(String key) {
        // Bukkit gives an unmodifiable list; this copy can be changed without touching the stored
        // values.
        return new ArrayList<>(metadata.getOrDefault(key, List.of()));
    }

    @Override
    public boolean hasMetadata(String key) {
        return !metadata.getOrDefault(key, List.of()).isEmpty();
    }

    @Override
    public void removeMetadata(String key, Plugin owningPlugin) {
        metadata.getOrDefault(key, new ArrayList<>()).removeIf(value -> value.getOwningPlugin() == owningPlugin);
    }

    void dropMetadata(Plugin owningPlugin) {
        metadata.values().forEach(values -> values.removeIf(value -> value.getOwningPlugin() == owningPlugin));
    }

    /** Closes what is open, then shows the inventory's filled slots. */
    @Override
    public InventoryView openInventory(Inventory inventory) {
        // No InventoryOpenEvent is fired, so no listener can cancel the opening as Bukkit allows.
        closeInventory();
        // Accepts only inventories made by ConsoleServer.createInventory; any other Inventory
        // fails this cast.
        ConsoleServer.ConsoleInventory top = (ConsoleServer.ConsoleInventory) inventory;
        Player self = this;
        view = new InventoryView() {
            @Override
            public Inventory getTopInventory() {
                return top;
            }

            @Override
            public HumanEntity getPlayer() {
                return self;
            }
        };
        sendMessage("Inventory \"" + top.title + "\":");
        for (int slot = 0; slot < top.getSize(); slot++) {
            if (top.getItem(slot) != null) {
                System.out.println("  " + slot(slot, top.getItem(slot)));
            }
        }
        return view;
    }

    void closeInventory() {
        if (view != null) {
            InventoryView closed = view;
            view = null;
            Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(closed));
        }
    }

    static String slot(int slot, ItemStack item) {
        if (item == null) {
            return "slot " + slot + ": empty";
        }
        String name = item.getItemMeta().getDisplayName();
        return "slot " + slot + ": " + item.getType() + (name == null ? "" : " \"" + name + "\"");
    }
}
