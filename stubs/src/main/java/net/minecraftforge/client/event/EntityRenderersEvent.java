/* Stand-in for Forge's EntityRenderersEvent: mods register the renderers of their entity types. */
package net.minecraftforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.Event;

public class EntityRenderersEvent extends Event {
    public static class RegisterRenderers extends EntityRenderersEvent {
        private final Minecraft minecraft;

        public RegisterRenderers(Minecraft minecraft) {
            this.minecraft = minecraft;
        }

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
            minecraft.renderers().put(type, provider);
        }
    }
}
