/*
 * Builds ItemStacks with display name and lore, turning '&' codes into colors. createItem and
 * createHeadItem take the values as arguments, while parseCfgItemStack reads type, name, lore and
 * skullowner from a configuration section. Config uses these to build the GUI icons kept in
 * Settings.
 */
package val.mx.chatorganizer.guis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemUtil {
    /**
     * An empty lore array leaves the meta's lore untouched instead of setting an empty list.
     */
    public static ItemStack createItem(Material mat, String name, String[] lore) {
        ItemStack returnValue = new ItemStack(mat);
        ItemMeta meta = returnValue.getItemMeta();
        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
        if (lore.length > 0) {
            // Copied into a new list because Arrays.asList writes through, and the set calls would
            // otherwise recolor the caller's array.
            ArrayList<String> loreList = new ArrayList<String>(Arrays.asList(lore));
            for (int i = 0; i < loreList.size(); i++)
                loreList.set(i, ChatColor.translateAlternateColorCodes('&', loreList.get(i)));
            meta.setLore(loreList);
        }
        returnValue.setItemMeta(meta);
        return returnValue;
    }

    /**
     * A missing name leaves the display name null; a missing lore key gives an empty list from
     * getStringList.
     */
    public static ItemStack parseCfgItemStack(ConfigurationSection cfg) {
        String matString = cfg.getString("type");

        String name = null;
        if (cfg.getString("name") != null)
            name = ChatColor.translateAlternateColorCodes('&', cfg.getString("name"));
        List<String> lore = new ArrayList<>();
        for (String s : cfg.getStringList("lore")) {
            lore.add(ChatColor.translateAlternateColorCodes('&', s));
        }


        Material type;
        try {
            // A missing or unknown type, whether getMaterial throws or returns null, ends in the
            // catch and becomes STONE.
            type = Material.getMaterial(matString);
            // getMaterial returns null for unknown names instead of throwing
            if (type == null) {
                throw new IllegalArgumentException(matString);
            }
        } catch (Exception e) {
            System.out.println("[VCO] Misconfiguration in " + cfg.getCurrentPath() + " item type! Using stone.");
            type = Material.STONE;
        }
        ItemStack returnValue = new ItemStack(type);

        ItemMeta itemMeta = null;

        // The owner is set only for player heads that give a skullowner; every other case uses the
        // plain meta below.
        if (type.equals(Material.PLAYER_HEAD)) {
            String skullowner = cfg.getString("skullowner");
            if (skullowner != null) {
                SkullMeta meta = (SkullMeta) returnValue.getItemMeta();
                meta.setOwner(skullowner);
                itemMeta = meta;
            }
        }
        if (itemMeta == null) {
            itemMeta = returnValue.getItemMeta();
        }
        // Lore is always set here, even when empty, and the name may be null.
        itemMeta.setLore(lore);
        itemMeta.setDisplayName(name);
        returnValue.setItemMeta(itemMeta);
        return returnValue;
    }


    /**
     * Like createItem, but always a player head with the given user as owner.
     */
    public static ItemStack createHeadItem(String user,String name, String[] lore) {
        ItemStack returnValue = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) returnValue.getItemMeta();
        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));

        meta.setOwner(user);
        if (lore.length > 0) {
            ArrayList<String> loreList = new ArrayList<String>(Arrays.asList(lore));
            for (int i = 0; i < loreList.size(); i++)
                loreList.set(i, ChatColor.translateAlternateColorCodes('&', loreList.get(i)));
            meta.setLore(loreList);
        }
        returnValue.setItemMeta(meta);
        return returnValue;
    }
}
