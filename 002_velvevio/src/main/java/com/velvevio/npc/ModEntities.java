/*
 * Registers the mod's entity types under the velvevio namespace and queues the story NPC type,
 * built from StoryNpc's constructor. Calling register() attaches this queue to the mod event bus,
 * and NpcAttributes relies on that to resolve the type.
 */
package com.velvevio.npc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEntities {

    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "velvevio");

    /**
     * The builder supplier runs only when the registry fires, not when the class loads.
     */
    public static final RegistryObject<EntityType<StoryNpc>> STORY_NPC = ENTITIES.register("story_npc",
            () -> EntityType.Builder.m_20704_(StoryNpc::new, MobCategory.MISC)
                    .m_20699_(0.6F, 1.95F)
                    .m_20702_(32)
                    .m_20712_("story_npc"));

    public static void register() {
        ENTITIES.register(FMLJavaModLoadingContext.get().getModEventBus());
    }

    private ModEntities() {}
}
