/* Stand-in for Minecraft's AbstractContainerMenu: an open menu that sends its slots to the client. */
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
    private int broadcasts;

    /** broadcastChanges: here the slots are shared with the client already, so only the sends are counted */
    public void m_38946_() { broadcasts++; }

    public int broadcasts() { return broadcasts; }
}
