/*
 * Gives the story NPC type the attribute set built by StoryNpc.createAttributes() when the mod bus
 * posts the attribute creation event. The type must already be registered through ModEntities.
 */
package com.velvevio.npc;

import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "velvevio", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class NpcAttributes {

    @SubscribeEvent
    public static void createAttributes(EntityAttributeCreationEvent event) {
        event.put(ModEntities.STORY_NPC.get(), StoryNpc.createAttributes().m_22265_());
    }

    private NpcAttributes() {}
}
