package val.mx.chatorganizer.listeners;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

import val.mx.chatorganizer.containers.Gui;

/**
 * Hands a click in an inventory held by a Gui to that Gui.
 */
public class InventoryHandler implements Listener {

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if (e.getInventory().getHolder() instanceof Gui) {
            ((Gui) e.getInventory().getHolder()).process((Player) e.getWhoClicked(), e.getRawSlot(), e);
        }
    }
}
