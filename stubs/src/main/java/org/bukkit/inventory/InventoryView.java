// Stand-in for the Bukkit API's org.bukkit.inventory.InventoryView (an abstract class up to 1.20).
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public abstract class InventoryView {
    public abstract Inventory getTopInventory();

    public abstract HumanEntity getPlayer();
}
