// Stand-in for the Bukkit API's org.bukkit.Material: only the materials the plug-in and its config.yml name.
package org.bukkit;

public enum Material {
    STONE, PLAYER_HEAD, GRASS_BLOCK, EMERALD, BOOK, BARRIER, LIME_DYE, GRAY_DYE, GRAY_STAINED_GLASS_PANE;

    /** The material of that exact name, or null. */
    public static Material getMaterial(String name) {
        for (Material m : values()) {
            if (m.name().equals(name)) {
                return m;
            }
        }
        return null;
    }
}
