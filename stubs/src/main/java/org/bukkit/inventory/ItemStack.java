// Stand-in for the Bukkit API's org.bukkit.inventory.ItemStack: equal by type and meta.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack {
    private final Material type;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    /** A copy: changes count only once given back through setItemMeta. */
    public ItemMeta getItemMeta() {
        if (meta != null) {
            return meta.clone();
        }
        // Gives a fresh meta for every type, air included, whereas Bukkit's getItemMeta gives null
        // for air.
        return type == Material.PLAYER_HEAD ? new Skull() : new Meta();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : itemMeta.clone();
        // Always true here; Bukkit returns false when the meta does not suit the item's material.
        return true;
    }

    @Override
    public boolean equals(Object o) {
        // There is no amount, so equal means same type and meta, while Bukkit's ItemStack equality
        // also compares amount.
        return o instanceof ItemStack item && type == item.type && getItemMeta().equals(item.getItemMeta());
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, getItemMeta());
    }

    private static class Meta implements ItemMeta {
        String displayName;
        List<String> lore;

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public void setDisplayName(String name) {
            displayName = name;
        }

        @Override
        public void setLore(List<String> lore) {
            this.lore = lore == null ? null : new ArrayList<>(lore);
        }

        @Override
        public Meta clone() {
            try {
                Meta copy = (Meta) super.clone();
                copy.setLore(lore);
                return copy;
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Meta other && getClass() == other.getClass()
                    && Objects.equals(displayName, other.displayName) && Objects.equals(lore, other.lore);
        }

        @Override
        public int hashCode() {
            return Objects.hash(displayName, lore);
        }
    }

    private static class Skull extends Meta implements SkullMeta {
        String owner;

        @Override
        public boolean setOwner(String owner) {
            this.owner = owner;
            return true;
        }

        @Override
        public boolean equals(Object o) {
            return super.equals(o) && Objects.equals(owner, ((Skull) o).owner);
        }

        @Override
        public int hashCode() {
            return Objects.hash(super.hashCode(), owner);
        }
    }
}
