// Stand-in for Minecraft's InventoryScreen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class InventoryScreen extends AbstractContainerScreen<Player>
{
    /**
     * The player is ignored here, unlike Minecraft, whose screen is built on that player's
     * inventory menu.
     */
    public InventoryScreen(Player player) { super(Component.m_237115_("container.crafting")); }
}
