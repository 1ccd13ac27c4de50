// Stand-in for the Bukkit API's org.bukkit.entity.HumanEntity.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.metadata.Metadatable;

public interface HumanEntity extends CommandSender, Metadatable {
    UUID getUniqueId();

    InventoryView openInventory(Inventory inventory);
}
