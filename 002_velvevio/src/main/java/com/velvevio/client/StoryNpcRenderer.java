/*
 * Renders the StoryNpc entity as a humanoid mob with one fixed skin. It registers itself on the
 * MOD bus, and its renderer constructor is bound to the STORY_NPC type.
 */
package com.velvevio.client;

import com.velvevio.npc.ModEntities;
import com.velvevio.npc.StoryNpc;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "velvevio", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class StoryNpcRenderer extends HumanoidMobRenderer<StoryNpc, HumanoidModel<StoryNpc>> {
    /**
     * One texture shared by every StoryNpc.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("velvevio","textures/entity/skin_1.png");
    /**
     * Builds a HumanoidModel from the layer baked through the context, with a shadow radius of
     * 0.5.
     */
    public StoryNpcRenderer(EntityRendererProvider.Context c){ super(c,new HumanoidModel<>(c.m_174023_(ModelLayers.f_171162_)),.5f); }
    /**
     * Ignores the entity, so all NPCs look the same.
     */
    @Override public ResourceLocation m_5478_(StoryNpc e){ return TEXTURE; }
    /**
     * Binds the registered STORY_NPC type to this constructor so the client uses this renderer for
     * it.
     */
    @SubscribeEvent public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event){ event.registerEntityRenderer(ModEntities.STORY_NPC.get(), StoryNpcRenderer::new); }
}
