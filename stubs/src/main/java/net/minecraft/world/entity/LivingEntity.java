/* Stand-in for Minecraft's LivingEntity: health, hands and sleeping. */
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    /**
     * Health reaching zero does not end isAlive here, unlike the game, where a living entity with
     * no health is not alive.
     */
    private float health;
    private BlockPos sleepingPos;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = m_21233_();
    }

    /** setHealth */
    public void m_21153_(float health) { this.health = Math.max(0, Math.min(m_21233_(), health)); }

    public float getHealth() { return health; }

    /** getMaxHealth: from the MAX_HEALTH attribute of the type, 20 for a player */
    public float m_21233_() {
        return getType() == null || getType().attributes() == null ? 20.0F : (float) getType().attributes().getValue(Attributes.f_22276_);
    }

    /** getMainHandItem */
    public ItemStack m_21205_() { return m_21120_(InteractionHand.MAIN_HAND); }

    /** getOffhandItem */
    public ItemStack m_21206_() { return m_21120_(InteractionHand.OFF_HAND); }

    /** getItemInHand */
    public ItemStack m_21120_(InteractionHand hand) { return ItemStack.f_41583_; }

    /** isSleeping */
    public boolean m_5803_() { return sleepingPos != null; }

    /** startSleeping */
    public void m_7720_(BlockPos pos) {
        // The game also sets the sleeping pose, marks the bed occupied and zeroes motion, which
        // this stub does not.
        sleepingPos = pos;
        m_6021_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.6875, pos.m_123343_() + 0.5);
    }

    /** stopSleeping */
    public void m_5796_() { sleepingPos = null; }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Health is saved as an int here, so 7.5 is saved as 7, while the game saves it as a
        // float.
        tag.m_128405_("Health", (int) health);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("Health")) health = tag.m_128451_("Health");
    }
}
