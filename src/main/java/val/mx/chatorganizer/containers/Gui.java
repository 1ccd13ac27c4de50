/*
 * Joins InventoryHolder and Listener for inventory menus; process receives the clicking player,
 * slot and event.
 */
package val.mx.chatorganizer.containers;

import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.InventoryHolder;

public interface Gui extends InventoryHolder, Listener {
    String invID = "";
    void process(Player p, int slot, InventoryClickEvent event);
}
