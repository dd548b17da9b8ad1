/* Stand-in for Minecraft's AbstractContainerMenu: an open menu that sends its slots to the client. */
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
    /** broadcastChanges: the client here reads the server's slots directly, so there is nothing to send */
    public void m_38946_() {}
}
