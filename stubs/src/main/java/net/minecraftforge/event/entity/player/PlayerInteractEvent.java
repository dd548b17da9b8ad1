/* Stand-in for Forge's PlayerInteractEvent: a player right-clicks a block. */
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class PlayerInteractEvent extends PlayerEvent {
    private final BlockPos pos;
    private InteractionResult cancellationResult = InteractionResult.PASS;

    protected PlayerInteractEvent(Player player, BlockPos pos) {
        super(player);
        this.pos = pos;
    }

    public Level getLevel() { return getEntity().m_9236_(); }

    public BlockPos getPos() { return pos; }

    public InteractionResult getCancellationResult() { return cancellationResult; }

    public void setCancellationResult(InteractionResult result) { this.cancellationResult = result; }

    /**
     * Forge's RightClickBlock also carries the hand, hit result, and useBlock and useItem results;
     * this stub has none of them.
     */
    public static class RightClickBlock extends PlayerInteractEvent {
        /** A right-click with the main hand. */
        public RightClickBlock(Player player, BlockPos pos) {
            super(player, pos);
        }

        @Override
        public boolean isCancelable() { return true; }
    }
}
