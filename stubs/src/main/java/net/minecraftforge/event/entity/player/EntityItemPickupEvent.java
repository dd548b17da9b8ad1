/* Stand-in for Forge's EntityItemPickupEvent: before a player picks up an item; cancelling leaves it. */
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

public class EntityItemPickupEvent extends PlayerEvent {
    public EntityItemPickupEvent(Player player) {
        super(player);
    }

    @Override
    public boolean isCancelable() { return true; }
}
