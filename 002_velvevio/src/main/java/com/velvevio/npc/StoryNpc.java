/*
 * Defines the story NPC, a PathfinderMob that gets a fixed display name and flags when it is
 * built, does nothing when a player interacts with it, and has an optional lifetime.
 * setLifetimeSeconds starts the countdown, each tick lowers it until the entity removes itself,
 * and the remaining count is saved and loaded under one key.
 */
package com.velvevio.npc;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class StoryNpc extends PathfinderMob {

    // Remaining ticks before the NPC is removed; zero or less means it never expires.
    private int lifetimeTicks = -1;

    public StoryNpc(EntityType<? extends StoryNpc> type, Level level) {
        super(type, level);
        this.m_21557_(true);
        this.m_20331_(true);
        this.m_21530_();
        this.m_6593_(Component.m_237113_("Житель Полиса"));
        this.m_20340_(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 100.0D)
                .m_22268_(Attributes.f_22279_, 0.0D);
    }

    public void setLifetimeSeconds(int seconds) {
        // Twenty ticks per second, so 30 becomes 600. Zero or a negative value leaves the NPC
        // unlimited, and values above about 107 million overflow to a negative count.
        this.lifetimeTicks = seconds * 20;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Counting stops once the value is no longer positive, so removal is requested only once.
        // A count of 1 removes the entity on its next tick.
        if (lifetimeTicks > 0) {
            lifetimeTicks--;
            if (lifetimeTicks <= 0) {
                this.m_146870_();
            }
        }
    }

    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Returns PASS for every player and hand.
        return InteractionResult.PASS;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Stores the remaining count so that a reload resumes it.
        tag.m_128405_("IcarusLifetime", lifetimeTicks);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.lifetimeTicks = tag.m_128451_("IcarusLifetime");
    }
}
