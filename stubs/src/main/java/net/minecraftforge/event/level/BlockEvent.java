/* Stand-in for Forge's BlockEvent: a block placed by an entity; cancelling undoes the placement. */
package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.eventbus.api.Event;

public class BlockEvent extends Event {
    private final Level level;
    private final BlockPos pos;

    protected BlockEvent(Level level, BlockPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public Level getLevel() { return level; }

    public BlockPos getPos() { return pos; }

    public static class EntityPlaceEvent extends BlockEvent {
        private final Entity entity;
        private final BlockState placed;

        /**
         * Forge builds this event from a BlockSnapshot and also gives the block placed against;
         * this stub takes the placed state directly.
         */
        public EntityPlaceEvent(Entity entity, Level level, BlockPos pos, BlockState placed) {
            super(level, pos);
            this.entity = entity;
            this.placed = placed;
        }

        public Entity getEntity() { return entity; }

        public BlockState getPlacedBlock() { return placed; }

        @Override
        public boolean isCancelable() { return true; }
    }
}
