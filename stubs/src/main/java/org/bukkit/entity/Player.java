// Stand-in for the Paper API's org.bukkit.entity.Player.
package org.bukkit.entity;

import net.md_5.bungee.api.chat.BaseComponent;

public interface Player extends HumanEntity {
    void sendMessage(BaseComponent... components);
}
